/*
 * Tests the SDK's helper classes one at a time with fixed inputs. The helpers covered are JSON
 * binding into models, 3DES and RSA round trips, the push client id, file writing and reading,
 * pinyin lookup from an asset table, date parsing and relative times, and the channel read from an
 * APK's META-INF entries. The rest are bitmap scaling and the phone info JSON. No test depends on
 * another, although some set SDK static fields directly, such as IMEIUtil's cached ids and
 * Config.TOKEN.
 */
package com.ff.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;

import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.model.FFSubAccountModel;
import com.ff.gamesdk.model.SdkConfigModel;
import com.ff.gamesdk.util.BitmapUtils;
import com.ff.gamesdk.util.ChineseToPinYin;
import com.ff.gamesdk.util.DESUtil;
import com.ff.gamesdk.util.DateFormatUtils;
import com.ff.gamesdk.util.FileUtil;
import com.ff.gamesdk.util.IMEIUtil;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.PhoneUtils;
import com.ff.gamesdk.util.RSAUtil;
import com.ff.gamesdk.util.RandomUtil;
import com.ff.gamesdk.util.ReaderApk;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilTest {

    @Test
    public void jsonBindsFieldsByNameInTheirType() {
        // Unknown keys are ignored. A field whose JSON value is an object keeps that object's JSON
        // text, with slashes escaped the way org.json writes them, and absent fields read as empty
        // strings.
        SdkConfigModel config = (SdkConfigModel) JsonUtils.bindData(
                "{\"conf1\":{\"l_url\":\"http://x/lost\"},\"conf5\":\"http://x/a.png\",\"unknown\":7}", SdkConfigModel.class);
        assertEquals("http://x/a.png", config.getConf5());
        assertEquals("{\"l_url\":\"http:\\/\\/x\\/lost\"}", config.getConf1());
        assertEquals("", config.getConf2());

        // A number binds into a String field (12 becomes "12") and a missing title reads as empty.
        // Input that is not a JSON array yields null rather than throwing.
        List<?> subs = JsonUtils.bindDataList("[{\"id\":12,\"title\":\"main\"},{\"id\":\"13\"}]", FFSubAccountModel.class);
        assertEquals("12", ((FFSubAccountModel) subs.get(0)).getId());
        assertEquals("", ((FFSubAccountModel) subs.get(1)).getTitle());
        assertNull(JsonUtils.bindDataList("not json", FFSubAccountModel.class));
    }

    @Test
    public void des3RoundTripsOnlyWithItsKey() throws Exception {
        // Each call to getRandomKey gives a fresh key, and the same key must both seal and open
        // the text, Chinese characters included.
        String key = RandomUtil.getRandomKey();
        String sealed = DESUtil.des3encrypt("account=a1&passwd=秘密", key);
        assertEquals("account=a1&passwd=秘密", DESUtil.des3decrypt(sealed, key));
        String other = RandomUtil.getRandomKey();
        // With a different key, decryption either throws or returns different text, and the test
        // accepts either outcome.
        try {
            assertTrue(!DESUtil.des3decrypt(sealed, other).equals("account=a1&passwd=秘密"));
        } catch (Exception e) {
            // a wrong key usually fails the padding check
        }
    }

    @Test
    public void rsaDecryptsWhatRsaEncrypts() throws Exception {
        // The keys reach RSAUtil as Base64 of Java's encoded forms: X.509 for the public key and
        // PKCS#8 for the private one.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String sealed = RSAUtil.rsaEncrypt("randkey=k1", DESUtil.base64Encode(pair.getPublic().getEncoded()));
        assertEquals("randkey=k1", RSAUtil.rsaDecrypt(sealed, DESUtil.base64Encode(pair.getPrivate().getEncoded())));
    }

    @Test
    public void pushClientIdFromShortIds() {
        Context context = RuntimeEnvironment.getApplication();
        // IMEIUtil's cached android_id is cleared and its imei emptied so it reads the setting
        // again. The client id must be this ten-digit id followed by one to six more digits.
        Settings.Secure.putString(context.getContentResolver(), "android_id", "0123456789");
        ReflectionHelpers.setStaticField(IMEIUtil.class, "android_id", null);
        ReflectionHelpers.setStaticField(IMEIUtil.class, "imei", "");
        assertTrue(IMEIUtil.creatPushClientId(context).matches("0123456789\\d{1,6}"));
    }

    @Test
    public void fileReadKeepsTextSplitAcrossChunks() throws Exception {
        // One ASCII byte ahead of 1200 three-byte UTF-8 characters, 3601 bytes in all, shifts
        // every character off three-byte boundaries. A fixed-size read can therefore end inside a
        // character, and the text must still come back whole.
        String text = "a" + "中文字".repeat(400);
        File file = File.createTempFile("cache", ".json");
        assertTrue(FileUtil.writerFile(file.getPath(), text));
        assertEquals(text, FileUtil.readFile(file.getPath()));
    }

    @Test
    public void pinyinFromTheAssetTable() {
        Context context = RuntimeEnvironment.getApplication();
        // Spaces are dropped, and the alpha form keeps only initials while passing digits through.
        // Blank input gives #, and a character the table does not map gives ?.
        assertEquals("zhongguo", ChineseToPinYin.converterToSpell(context, "中 国"));
        assertEquals("zg1", ChineseToPinYin.converterToAlphaSpell(context, "中国1"));
        assertEquals("#", ChineseToPinYin.converterToSpell(context, "  "));
        assertEquals("?", ChineseToPinYin.converterToSpell(context, "丆"));
    }

    @Test
    public void datesAndTimeDistances() {
        // Single-digit month and day are accepted and come back zero-padded. An unparsable date
        // such as 2024-13 falls back to today's date.
        Calendar date = DateFormatUtils.getString2Calendar("2024-2-29");
        assertEquals("2024-02-29", DateFormatUtils.getDateStr(date));
        assertEquals(DateFormatUtils.getDateStr(Calendar.getInstance()), DateFormatUtils.getDateStr(DateFormatUtils.getString2Calendar("2024-13")));
        long now = System.currentTimeMillis() / 1000;
        // getDTime takes epoch seconds as a string. 300 seconds ago reads 5分钟前, two days and 5
        // seconds ago reads 2天前, and a non-number gives an empty string.
        assertEquals("5分钟前", DateFormatUtils.getDTime("" + (now - 300)));
        assertEquals("2天前", DateFormatUtils.getDTime("" + (now - 2 * 86400 - 5)));
        assertEquals("", DateFormatUtils.getDTime("soon"));
    }

    @Test
    public void channelFromTheApkAndItsRules() throws Exception {
        // The reader needs only a zip with a META-INF entry named qtchannel_ followed by the
        // channel; the channel is the part of the entry name after that prefix.
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("META-INF/qtchannel_huawei01"));
            zip.closeEntry();
        }
        assertEquals("huawei01", ReaderApk.getChannelByUnzip(apk.getPath()));
        // A missing file gives an empty channel. Letters, digits and underscore pass the character
        // rule while Chinese characters fail, and one character passes the length rule while 17
        // fail.
        assertEquals("", ReaderApk.getChannelByUnzip(apk.getPath() + ".missing"));
        assertTrue(ReaderApk.isChannelCharLegal("huawei_01") && !ReaderApk.isChannelCharLegal("华为"));
        assertTrue(ReaderApk.isChannelLengthLegal("a") && !ReaderApk.isChannelLengthLegal("abcdefghijklmnopq"));
    }

    @Test
    public void thumbsKeepTheirProportionWithinBounds() throws Exception {
        File jpeg = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // readFromFile keeps the full 900-pixel width without scaling.
        assertEquals(900, BitmapUtils.readFromFile(jpeg.getPath()).getWidth());
        // Fitting 900×600 into 300×300 gives 225×150, a quarter of each side, which keeps the 3:2
        // shape inside the bounds.
        Bitmap scaled = BitmapUtils.createBitmap(jpeg.getPath(), 300, 300);
        assertEquals(225, scaled.getWidth());
        assertEquals(150, scaled.getHeight());

        // makeThumb without bounds turns 400×200 into 120×60. With bounds of 120×150, 100×300 is
        // limited by its height to 50×150, and each result keeps its ratio.
        Bitmap wide = BitmapUtils.makeThumb(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        assertEquals(120, wide.getWidth());
        assertEquals(60, wide.getHeight());
        Bitmap tall = BitmapUtils.makeThumb(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888), 120, 150);
        assertEquals(50, tall.getWidth());
        assertEquals(150, tall.getHeight());
    }

    @Test
    public void phoneInfoCarriesSessionAndGame() throws Exception {
        // The phone info reads the token and game area the SDK holds at the moment of the call,
        // and reports the SDK version as 1.1.6.
        Config.TOKEN = "tok9";
        FFSDK.ff_setGameArea("5");
        JSONObject info = new JSONObject(PhoneUtils.getPhoneInfo(RuntimeEnvironment.getApplication()));
        assertEquals("tok9", info.getString("token"));
        assertEquals("5", info.getString("Area"));
        assertEquals("1.1.6", info.getString("sdkVer"));
    }
}

package com.ff.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ff.gamesdk.model.FFSubAccountModel;
import com.ff.gamesdk.model.SdkConfigModel;
import com.ff.gamesdk.util.ChineseToPinYin;
import com.ff.gamesdk.util.DESUtil;
import com.ff.gamesdk.util.DateFormatUtils;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.RandomUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilTest {

    @Test
    public void jsonBindsFieldsByNameInTheirType() {
        SdkConfigModel config = (SdkConfigModel) JsonUtils.bindData(
                "{\"conf1\":{\"l_url\":\"http://x/lost\"},\"conf5\":\"http://x/a.png\",\"unknown\":7}", SdkConfigModel.class);
        assertEquals("http://x/a.png", config.getConf5());
        assertEquals("{\"l_url\":\"http:\\/\\/x\\/lost\"}", config.getConf1());
        assertEquals("", config.getConf2());

        List<?> subs = JsonUtils.bindDataList("[{\"id\":12,\"title\":\"main\"},{\"id\":\"13\"}]", FFSubAccountModel.class);
        assertEquals("12", ((FFSubAccountModel) subs.get(0)).getId());
        assertEquals("", ((FFSubAccountModel) subs.get(1)).getTitle());
        assertNull(JsonUtils.bindDataList("not json", FFSubAccountModel.class));
    }

    @Test
    public void des3RoundTripsOnlyWithItsKey() throws Exception {
        String key = RandomUtil.getRandomKey();
        String sealed = DESUtil.des3encrypt("account=a1&passwd=秘密", key);
        assertEquals("account=a1&passwd=秘密", DESUtil.des3decrypt(sealed, key));
        String other = RandomUtil.getRandomKey();
        try {
            assertTrue(!DESUtil.des3decrypt(sealed, other).equals("account=a1&passwd=秘密"));
        } catch (Exception e) {
            // a wrong key usually fails the padding check
        }
    }

    @Test
    public void pinyinFromTheAssetTable() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("zhongguo", ChineseToPinYin.converterToSpell(context, "中 国"));
        assertEquals("zg1", ChineseToPinYin.converterToAlphaSpell(context, "中国1"));
        assertEquals("#", ChineseToPinYin.converterToSpell(context, "  "));
        assertEquals("?", ChineseToPinYin.converterToSpell(context, "丆"));
    }

    @Test
    public void datesAndTimeDistances() {
        Calendar date = DateFormatUtils.getString2Calendar("2024-2-29");
        assertEquals("2024-02-29", DateFormatUtils.getDateStr(date));
        assertEquals(DateFormatUtils.getDateStr(Calendar.getInstance()), DateFormatUtils.getDateStr(DateFormatUtils.getString2Calendar("2024-13")));
        long now = System.currentTimeMillis() / 1000;
        assertEquals("5分钟前", DateFormatUtils.getDTime("" + (now - 300)));
        assertEquals("2天前", DateFormatUtils.getDTime("" + (now - 2 * 86400 - 5)));
        assertEquals("", DateFormatUtils.getDTime("soon"));
    }
}

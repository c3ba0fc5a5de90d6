/*
 * Shows a quit-confirmation dialog, optionally with a promotional image whose address and tap link
 * come from the SDK config. The owning activity and quit callback live in static fields, so they
 * must be set by the constructor or the static setters before onCreate runs, and the most recent
 * value applies to every instance. A static flag gates show, and only doClose clears it. The exit
 * button closes the dialog and then calls the callback's cancel; the close icon only closes.
 */
package com.ff.gamesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.activity.FFWebActivity;
import com.ff.gamesdk.base.FFBaseDialog;
import com.ff.gamesdk.callback.FFQuitCallback;
import com.ff.gamesdk.model.SdkConfigModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ff.gamesdk.util.ImageLoaderUtil;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.StringUtils;

public class FFOutDialog extends FFBaseDialog {
    private static final String TAG = " FFOutDialog" ;
    
    /**
     * Shared by all instances; set true by show and reset only by doClose, so a plain dismiss
     * leaves it true.
     */
    public static  boolean hasShowDialog = false;

    private ImageView ff_img_out;
    String e_url = "";
    String e_pic = "";
	boolean isPressed = false;
	boolean isBack = true;
	public static  Activity act;
    public static FFQuitCallback mFFQuitCallback;

    public FFOutDialog(Activity activity, int theme, FFQuitCallback mFFQuitCallback) {
        super(activity, theme);
        act = activity;
        setOwnerActivity(activity);
        FFOutDialog.mFFQuitCallback = mFFQuitCallback;
    }

    protected void onHandleMessage(Message msg) {
        if (hasShowDialog) {
            int i = msg.what;
        }
    }

    private void hideKeyboard(View view) {

        // Does nothing unless both the view and the static activity are present.
        if (view !=  null && act != null) {
            // 隐藏键盘
            InputMethodManager manager = (InputMethodManager) act
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null && manager.isActive()) {
                manager.hideSoftInputFromWindow(
                        view.getWindowToken(), 0);
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is resolved by name at runtime through ResourceUtil, using the inflater held
        // by the base dialog.
        View view = factory.inflate(ResourceUtil.getLayoutId(act,"ff_out_layout"), null);
        super.setContentView(view);
        initWH(act);

        init(view);
        
        // Uses the freshly set content view's window token to close any soft keyboard left open.
        hideKeyboard(view);
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isPressed = false;
    }
    
    private void init(View rootview) {
    	SdkConfigModel configModel = FFSDK.getSdkConfig(act);
    	
    	if(configModel != null){
    		String conf6 = configModel.getConf6();
    		// conf6 holds JSON; the image view is looked up, loaded and made clickable only when
    		// conf6 and the matching keys are non-empty.
    		if(!StringUtils.isNull(conf6)){
    			e_url = JsonUtils.getValue(conf6, "e_url");
    			e_pic = JsonUtils.getValue(conf6, "e_pic");
    			
    			ff_img_out = (ImageView) rootview.findViewById(ResourceUtil.getId(act, "ff_img_out"));
    			if(!StringUtils.isNull(e_pic)){
    				// A failure during loader setup or display is only printed, so the dialog
    				// still opens without the picture.
    				try {
						// 图片加载工具初始化
						ImageLoaderUtil.init(act);
						e_pic = e_pic.replace("\\", "").trim();
						ImageLoader.getInstance().displayImage(e_pic, ff_img_out);
					} catch (Exception e) {
						e.printStackTrace();
					}
    			}
    			
    			// The tap opens the web activity with e_url under the "url" extra, leaving this
    			// dialog open.
    			if(!StringUtils.isNull(e_url)){
    				ff_img_out.setOnClickListener(new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
    						Intent intent = new  Intent(act, FFWebActivity.class);
    						intent.putExtra("url", e_url);
    						act.startActivity(intent);
    					}
    				});
    			}
    		}
    	}

        rootview.findViewById(ResourceUtil.getId(act, "ff_btn_out")).setOnClickListener(new View.OnClickListener() {//退出

			@Override
			public void onClick(View v) {
				// Closes before cancel so the flag is cleared even if the callback acts on the
				// activity.
				isBack = false;
				doClose();
				if (mFFQuitCallback != null) {
					mFFQuitCallback.cancel();
				}
			}
		});
        rootview.findViewById(ResourceUtil.getId(act, "ff_topbar_img_right")).setOnClickListener(new View.OnClickListener() {//关闭

			@Override
			public void onClick(View v) {
				doClose();
			}
		});
    }

    protected int getColorId(String name) {
        return ResourceUtil.getColorId(act, name);
    }

    protected int getDrawableId(String name) {
        return ResourceUtil.getDrawableId(act, name);
    }

    protected int getLayoutId(String name) {
        return ResourceUtil.getLayoutId(act, name);
    }

    protected int getRId(String name) {
        return ResourceUtil.getId(act, name);
    }

    protected int getStringId(String name) {
        return ResourceUtil.getStringId(act, name);
    }

    protected int getStyleId(String name) {
        return ResourceUtil.getStyleId(act, name);
    }
    
    public static void setMainActivity(Activity activity) {
        act = activity;
    }
    
    public static void setFFQuitCallback(FFQuitCallback callback) {
    	mFFQuitCallback = callback;
    }
    
    @Override
    public void show() {
    	LogDebugger.println(TAG+" hasShowDialog="+hasShowDialog);
        // The first call sets the flag and shows the dialog; while the flag stays true, each later
        // call only dismisses.
        if (!hasShowDialog) {
            hasShowDialog = true;
            super.show();
        }else{
        	dismiss();
        }
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
    }
    
    public void doClose() {
    	// Clearing the flag first lets the next show call display the dialog again.
    	hasShowDialog = false;
    	dismiss();
    }
}

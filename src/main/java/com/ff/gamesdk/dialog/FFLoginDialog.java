/*
 * Runs the SDK login dialog as a set of screens that are swapped in and out. On attach it either
 * shows an auto-login screen and replays a saved auto key, or fetches the login history and shows
 * the account screen. From the account screen the user can move to phone-code login, registration,
 * trial play or choosing a sub-account. Request callbacks check the map's "code" ("0" is success),
 * 3DES-decrypt the payload into an FFAccountModel held in mAccount, and post MSG_ constants that
 * onHandleMessage turns into screen changes or the final success path, which persists the account
 * and reports code 0 to the FFLoginCallback. backLayouts and backViewTags keep the screen history
 * for back navigation, and while the dialog exists two SMS listeners scan incoming texts for a
 * code and submit the phone login.
 */
package com.ff.gamesdk.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Html;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.activity.FFWebActivity;
import com.ff.gamesdk.base.FFBaseDialog;
import com.ff.gamesdk.callback.FFLoginCallback;
import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.mi.QTMIViewManager;
import com.ff.gamesdk.model.FFAccountModel;
import com.ff.gamesdk.model.FFSubAccountModel;
import com.ff.gamesdk.model.HistoryModel;
import com.ff.gamesdk.network.FFPostRequest;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.DESUtil;
import com.ff.gamesdk.util.FileUtil;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ManifestUtil;
import com.ff.gamesdk.util.PhoneUtils;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.SPUtil;
import com.ff.gamesdk.util.StringUtils;
import com.ff.gamesdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One onClick serves every screen by matching view ids, and init registers this listener again
 * each time a new layout is bound.
 */
public class FFLoginDialog extends FFBaseDialog implements View.OnClickListener{
    
    /**
     * Static, so every instance shares it. show() only opens a dialog while it is false, and
     * onHandleMessage drops all messages while it is false. doClose and the MSG_LOGIN_SUCCESS path
     * set it back to false before dismissing.
     */
    public static boolean hasShowDialog = false;
    
    /**
     * The request callbacks post these message codes rather than changing the UI themselves, and
     * onHandleMessage handles them.
     */
    public static final int MSG_LOGIN_ACCOUNT = 1002;
    
    /**
     * One countdown tick of the get-code button, posted again every 1000 ms while getCodeTime
     * stays above 0.
     */
    public static final int MSG_UPDATE_GETCODE = 1003;
    
    public static final int MSG_LOGIN_SUCCESS = 1004;
    
    public static final int MSG_AUTO_LOGIN = 1005;
    
    public static final int MSG_AUTO_LOGIN_FAILURE = 1006;
    
    public static final int MSG_DEL_ITEM_SUCCESS = 1007;
    
    /**
     * Carries a code read from an SMS; the handler fills the code box with it and submits the
     * phone login.
     */
    public static final int MSG_SET_CODE = 1008;
    
    public static final int MSG_GET_HISTORY_FAILURE = 1011;
    
    public static final int MSG_GET_HISTORY_SUCCESS = 1012;
    
    public static final int MSG_TEXT_CHANGED = 1015;
    
    public static final int MSG_TRY_SUCCESS = 1017;
    
    public static final int MSG_SELECT_SUB = 1018;
    
    private final static String TAG = "FFLoginDialog ";
    
    /**
     * Owning activity, used as the context for resource lookups, toasts, preferences and starting
     * the web pages.
     */
    Activity act;
    
    FFLoginCallback mLoginCallback;
    
    protected int initLayoutId = 0;

    /**
     * Starts from the constructor argument, but onAttachedToWindow replaces it with the stored
     * KEY_IS_AUTO_LOGIN preference, which defaults to true.
     */
    protected boolean autoLoginFlag = true;
    
    /**
     * Set when the user taps ff_plate_logout on the auto-login screen. It stops a pending
     * MSG_AUTO_LOGIN from starting a request and turns a late auto-login response into
     * MSG_AUTO_LOGIN_FAILURE. It is reset to false on each attach.
     */
    protected boolean autoLoginOut = false;
    
    /**
     * Back stack of inflated screens. backViewTags holds the tag of each entry at the same index,
     * and goBackView pops both lists together.
     */
    private ArrayList backLayouts=new ArrayList();
    
    private ArrayList backViewTags=new ArrayList();
    
    /**
     * Tags naming each screen. currentViewTag holds the tag of the screen in view; init picks the
     * title from it, and goBackView compares it with the top of the stack.
     */
    private final String VIEW_TAG_AUTO_LOGIN = "VIEW_TAG_INPUT_AUTO_LOGIN";
    
    private final String VIEW_TAG_INPUT_PHONE = "VIEW_TAG_INPUT_PHONE";
    
    private final String VIEW_TAG_INPUT_ACCOUNT = "VIEW_TAG_INPUT_ACCOUNT";
    
    private final String VIEW_TAG_REGISTER = "VIEW_TAG_REGISTER";
    
    private final String VIEW_TAG_RESULT = "VIEW_TAG_RESULT";
    
    private final String VIEW_TAG_SUB_ACCOUNT = "VIEW_TAG_SUB_ACCOUNT";
    
    private String currentViewTag;
	
	/**
	 * Account being logged in. It is loaded on attach, replaced by each decrypted login response,
	 * and on success written to FFSDK and to the shared account file.
	 */
	FFAccountModel mAccount;
	
	private TextView ff_topbar_txt_title;
    
    private ImageView ff_topbar_img_right;
    
    private TextView ff_txt_auto_account;
    
    private LinearLayout ff_plate_logout;
    
    private EditText ff_edit_login_account;
    
    private EditText ff_edit_login_pw;
    
    private ImageView ff_img_login_pop;
    
    private Button ff_btn_login_lost_pw;
    
    private Button ff_btn_enter;
    
    private Button ff_btn_fast_enter;
    
    private LinearLayout ff_plate_fast_register;
    
    private LinearLayout ff_plate_phone_enter;
    
    private View ff_plate_pop_anchor;
    
    private EditText ff_edit_login_phone;
    
    private EditText ff_edit_login_code;
    
    private ImageView ff_img_login_pop_phone;
    
    private Button ff_btn_login_get_code;
    
    private Button ff_btn_enter_phone;
    
    private LinearLayout ff_plate_go_account;
    
    private TextView ff_text_login_account;
    
    private TextView ff_text_login_pw;
    
    private Button ff_btn_fast_enter_success;
    
    private EditText ff_edit_register_account;
    
    private EditText ff_edit_register_pw;
    
    private ToggleButton ff_tbtn_show_pw;
    
    private Button ff_btn_register;
    
    private TextView ff_text_agreement;
    
    private LinearLayout ff_plate_back;
    
    private LinearLayout ff_plate_sub_accounts_play;
    
    private TextView ff_txt_sub_account;
    
    private LinearLayout ff_plate_sub_accounts;
    
    /**
     * Password hash of the chosen history entry, shown in the password box so that doEnter can
     * recognise an unchanged saved password. It is empty when no entry is selected.
     */
    private String showPwMd5 = "";
    
    /**
     * Account name last typed, chosen or received. On success it is saved under
     * KEY_USER_LAST_ACCOUNT, and doEnter compares it with the typed account.
     */
    private String lastAccount = "";
    
    /**
     * Length of the get-code countdown in ticks of 1000 ms. getCodeTime counts down from this
     * value, and 0 means no countdown is running.
     */
    private int CODE_TIME_MAX = 60;
    
    private int getCodeTime = 0;
    
    /**
     * Forgotten-password and agreement page URLs, read from conf1 in onCreate. When a URL is
     * empty, init hides the matching control.
     */
    private String lostUrl = "";
    
    private String agreementUrl = "";
    
    /**
     * History entries from the server. phones holds the entries that have a phone number, in the
     * same order. hViews and pViews hold the popup row views built from these lists, and each row
     * is tagged with its HistoryModel.
     */
    ArrayList historys = new ArrayList(1);
    
    ArrayList hViews = new ArrayList(1);
    
    ArrayList phones = new ArrayList(1);
    
    ArrayList pViews = new ArrayList(1);
    
    /**
     * Drop-down windows for the two lists. A null window has not been built yet, so the toggle
     * methods build it on next use.
     */
    PopupWindow historysWindow = null;
    
    PopupWindow phonesWindow = null;
    
    /**
     * Delegates with layout id 0 and auto-login turned on.
     */
    public FFLoginDialog(final Activity act, int theme, FFLoginCallback loginCallback) {
    	this(act, theme, 0, true, loginCallback);
    }
    
    /**
     * Stores the callback and sets the owner activity, which onCreate and onStop read back to
     * register and unregister the SMS listeners. Touching outside does not cancel the dialog, so
     * it only closes through doClose, a back step or a successful login.
     */
    public FFLoginDialog(final Activity act,
    		int theme, 
    		int layoutId, 
    		boolean autoLoginFlag, 
    		FFLoginCallback loginCallback) {
		super(act, theme);
		this.act = act;
		setOwnerActivity(act);
		
		mLoginCallback = loginCallback;
		this.autoLoginFlag = autoLoginFlag;
		setCanceledOnTouchOutside(false);
		// If creating the observer throws, the field stays null, and onStop checks for null before
		// unregistering it.
		try {
			mSmsContentObserver = new SmsContentObserver(act, new Handler());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    
    /**
     * Runs after the server confirms a history deletion. Both popups are dismissed and set to
     * null, and the first entry whose digital matches is removed from historys and from phones.
     * The cached row views are cleared so that the next toggle rebuilds the popup from the shorter
     * lists.
     */
    private void delItemView(String delDigital){
    	if(historysWindow != null){
    		historysWindow.dismiss();
    		historysWindow = null;
    	}
    	if(phonesWindow != null){
    		phonesWindow.dismiss();
    		phonesWindow = null;
    	}
    	if(historys != null){
    		int len = historys.size();
    		for(int i=0;i<len;i++){
    			HistoryModel model = (HistoryModel)historys.get(i);
    			String digital = model.getDigital();
    			if(delDigital.equals(digital)){
    				// Breaking right after remove stops the loop before it reads past the
    				// shortened list, so only the first match is removed.
    				historys.remove(i);
    				break;
    			}
    		}
    	}
    	if(phones != null){
    		int len = phones.size();
    		for(int i=0;i<len;i++){
    			HistoryModel model = (HistoryModel)phones.get(i);
    			String digital = model.getDigital();
    			if(delDigital.equals(digital)){
    				phones.remove(i);
    				break;
    			}
    		}
    	}
    	if(hViews != null){
    		hViews.clear();
    	}
    	if(pViews != null){
    		pViews.clear();
    	}
    }
    
    /**
     * Asks the server to delete one history entry by its digital id. The entry is removed locally
     * only after MSG_DEL_ITEM_SUCCESS brings that id back to delItemView. The request is skipped
     * while processingFlag is set.
     */
    final void deletePopItem(HistoryModel hModel){
    	if(hModel != null){
    		final String digital = hModel.getDigital();
    		if(!processingFlag){
    			processingFlag = true;
    			
    			FF_RequestCallback qc = new FF_RequestCallback() {

					@Override
					public void callback(Map callbackMap) {
						sendMessage(REMOVE_PROGRESS);
						if(callbackMap != null && callbackMap.get("code") != null){
							if(!"0".equals(callbackMap.get("code"))){
								// Code 1001 resets the SDK secure key before the message is shown;
								// every request callback in this class handles it this way.
								if("1001".equals(callbackMap.get("code"))){
									FFSDK.resetSecureKey();
								}
								String msg = callbackMap.get("msg") + "";
								doToastAndCallback(-1, msg, new HashMap());
							}else {
								sendMessage(MSG_DEL_ITEM_SUCCESS,digital);
							}
						}else{
							// A null map, or a map without a code, is reported as a timeout.
							doToastAndCallback(-1, act.getString(getStringId("ff_string_timeout")), new HashMap());
						}
					}
    			};

				sendMessage(SHOW_PROGRESS);
				
				FFSDK.ff_deleteHis(getContext(), digital, qc);
    		}
    	}
    }
    
    /**
     * Replays a saved auto key and user game id. On success the decrypted account continues
     * through MSG_LOGIN_ACCOUNT. Any failure, or a logout tap before the response arrives, posts
     * MSG_AUTO_LOGIN_FAILURE, which clears the saved account and falls back to the history screen.
     */
    private void doAutoLogin(String autoKey, final String userGameId){
    	if (processingFlag || autoLoginOut) {
			return;
		}
		processingFlag = true;

		FF_RequestCallback qc = new FF_RequestCallback() {

			@Override
			public void callback(Map callbackMap) {
				sendMessage(REMOVE_PROGRESS);
				// Checked before the response is read, so a result that arrives after the user
				// chose to log out is discarded.
				if(autoLoginOut){
					sendMessage(MSG_AUTO_LOGIN_FAILURE);
					return;
				}
				if(callbackMap != null && callbackMap.get("code") != null){
					if(!"0".equals(callbackMap.get("code"))){
						if("1001".equals(callbackMap.get("code"))){
							FFSDK.resetSecureKey();
						}
						String msg = callbackMap.get("msg") + "";
						doToastAndCallback(-1, msg, new HashMap());
						sendMessage(MSG_AUTO_LOGIN_FAILURE);
					}else {
						String obj = (String) callbackMap.get("data");
						
						String result = "";
			            try {
			                result = DESUtil.des3decrypt(obj, Config.RANDOM_KEY);
			            } catch (Exception e) {
			                e.printStackTrace();
			            }
			            // A decryption error is logged and leaves result empty, which is then
			            // reported as a request error.
			            if (StringUtils.isNull(result)) {
			            	doToastAndCallback(-1, 
			            			act.getString(getStringId("ff_string_request_error")),
			            			new HashMap());
			            	sendMessage(MSG_AUTO_LOGIN_FAILURE);
			                return;
			            }
						mAccount = (FFAccountModel)JsonUtils.bindData(result,FFAccountModel.class);
						// The requested user game id is set on the decoded account, so
						// MSG_LOGIN_ACCOUNT goes straight to MSG_LOGIN_SUCCESS.
						mAccount.setUser_game_id(userGameId);
						sendMessage(MSG_LOGIN_ACCOUNT);
					}
				}else{
					doToastAndCallback(-1, act.getString(getStringId("ff_string_timeout")), new HashMap());
					sendMessage(MSG_AUTO_LOGIN_FAILURE);
				}
			}
		};

		FFSDK.ff_autoLogin(getContext(), qc, autoKey, userGameId);
    }
    
    /**
     * Fetches the login history. Both outcomes lead to the account screen: success posts the
     * decrypted JSON, and failure posts MSG_GET_HISTORY_FAILURE with no object, which the handler
     * treats as an empty history.
     */
    private void doCheck(){
    	if (processingFlag) {
			return;
		}
		processingFlag = true;

		FF_RequestCallback qc = new FF_RequestCallback() {

			@Override
			public void callback(Map callbackMap) {
				sendMessage(REMOVE_PROGRESS);
				
				if(callbackMap != null && callbackMap.get("code") != null){
					if(!"0".equals(callbackMap.get("code"))){
						if("1001".equals(callbackMap.get("code"))){
							FFSDK.resetSecureKey();
						}
						String msg = callbackMap.get("msg") + "";
						doToastAndCallback(-1, msg, new HashMap());
						
						sendMessage(MSG_GET_HISTORY_FAILURE);
					}else {
						String obj = (String) callbackMap.get("data");
						
						String result = "";
			            try {
			                result = DESUtil.des3decrypt(obj, Config.RANDOM_KEY);
			            } catch (Exception e) {
			                e.printStackTrace();
			            }
			            
						// result is still empty if decryption failed; the handler treats any
						// result shorter than 2 characters as no history.
						sendMessage(MSG_GET_HISTORY_SUCCESS,result);
					}
				}else{
					doToastAndCallback(-1, act.getString(getStringId("ff_string_timeout")), new HashMap());
					sendMessage(MSG_GET_HISTORY_FAILURE);
				}
			}
		};

		sendMessage(SHOW_PROGRESS);
		
		FFSDK.ff_getLoginhistory(getContext(), qc);
    }
    
    /**
     * Hides the soft keyboard for the window that holds view; goContentView calls it after every
     * screen swap.
     */
    private void hideKeyboard(View view){
    	if(view != null && act != null){
    		InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
    		if(imm != null && imm.isActive()){
    			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    		}
    	}
    }
    
    /**
     * Binds the controls of the layout just set. The layouts hold different subsets of these ids,
     * so any lookup may return null and every use is guarded, and fields left from an earlier
     * screen are overwritten with null. It must run after currentViewTag is set, because the title
     * depends on it. It must also run after historys, phones, lastAccount and showPwMd5 are
     * filled, because their values are copied into the views.
     */
    private void init(View dialogView){
    	ff_topbar_txt_title = (TextView) dialogView.findViewById(getRId("ff_topbar_txt_title"));
        ff_topbar_img_right = (ImageView) dialogView.findViewById(getRId("ff_topbar_img_right"));
        
        // When currentViewTag matches none of the four tags checked here, including when it is
        // still unset, the account-login title is used.
        if(ff_topbar_txt_title != null){
        	String title = act.getString(getStringId("ff_string_login_title_account"));
        	if(VIEW_TAG_RESULT.equals(currentViewTag)){
        		title = act.getString(getStringId("ff_string_login_title_try"));
        	}else if(VIEW_TAG_REGISTER.equals(currentViewTag)){
        		title = act.getString(getStringId("ff_string_login_title_fast"));
        	}else if(VIEW_TAG_INPUT_PHONE.equals(currentViewTag)){
        		title = act.getString(getStringId("ff_string_login_title_phone"));
        	}else if(VIEW_TAG_SUB_ACCOUNT.equals(currentViewTag)){
        		title = act.getString(getStringId("ff_string_login_title_sub_account"));
        	}
        	ff_topbar_txt_title.setText(Html.fromHtml(title));
        }
        
        ff_txt_auto_account = (TextView) dialogView.findViewById(getRId("ff_txt_auto_account"));
        if(ff_txt_auto_account != null && mAccount != null){
        	// The auto-login tip is a format string filled with the account's display name and
        	// rendered as HTML.
        	String title = String.format(act.getString(getStringId("ff_string_auto_login_tip")), ""+mAccount.getShowAcount());
        	ff_txt_auto_account.setText(Html.fromHtml(title));
        }
        ff_plate_logout = (LinearLayout) dialogView.findViewById(getRId("ff_plate_logout"));
        if(ff_plate_logout != null){
        	ff_plate_logout.setOnClickListener(this);
        }
        
        ff_edit_login_account = (EditText) dialogView.findViewById(getRId("ff_edit_login_account"));
        
        ff_edit_login_pw = (EditText) dialogView.findViewById(getRId("ff_edit_login_pw"));
        
        ff_img_login_pop = (ImageView) dialogView.findViewById(getRId("ff_img_login_pop"));
        
        ff_btn_login_lost_pw = (Button) dialogView.findViewById(getRId("ff_btn_login_lost_pw"));
        if(ff_btn_login_lost_pw != null){
        	// When no URL is configured, the forgotten-password button is made invisible but keeps
        	// its space in the layout.
        	if(StringUtils.isNull(lostUrl)){
            	ff_btn_login_lost_pw.setVisibility(View.INVISIBLE);
            }else{
            	ff_btn_login_lost_pw.setVisibility(View.VISIBLE);
                ff_btn_login_lost_pw.setOnClickListener(this);
            }
        }
        
        ff_btn_enter = (Button) dialogView.findViewById(getRId("ff_btn_enter"));
        
        ff_btn_fast_enter = (Button) dialogView.findViewById(getRId("ff_btn_fast_enter"));
        
        ff_plate_phone_enter = (LinearLayout) dialogView.findViewById(getRId("ff_plate_phone_enter"));
        
        ff_plate_fast_register = (LinearLayout) dialogView.findViewById(getRId("ff_plate_fast_register"));
        
        ff_plate_pop_anchor = (View) dialogView.findViewById(getRId("ff_plate_pop_anchor"));
        
        // Null-like values are normalised to an empty string before they are copied into the edit
        // boxes.
        if(StringUtils.isNull(lastAccount)){
        	lastAccount = "";
        }
        if(StringUtils.isNull(showPwMd5)){
        	showPwMd5 = "";
        }
        
        if(ff_edit_login_account != null){
        	ff_edit_login_account.setText(lastAccount);
        }
        
        if(ff_edit_login_pw != null){
        	ff_edit_login_pw.setText(showPwMd5);
        }
        
        // The history drop-down arrow is shown only when there is at least one history entry.
        if(ff_img_login_pop != null){
        	if(historys != null && historys.size() > 0){
        		ff_img_login_pop.setVisibility(View.VISIBLE);
        		ff_img_login_pop.setOnClickListener(this);
        	}else{
        		ff_img_login_pop.setVisibility(View.GONE);
        	}
        }
        
        if(ff_btn_login_lost_pw != null){
        	ff_btn_login_lost_pw.setOnClickListener(this);
        }
        if(ff_btn_enter != null){
        	ff_btn_enter.setOnClickListener(this);
        }
        if(ff_btn_fast_enter != null){
        	ff_btn_fast_enter.setOnClickListener(this);
        }
        if(ff_plate_phone_enter != null){
        	ff_plate_phone_enter.setOnClickListener(this);
        }
        if(ff_plate_fast_register != null){
        	ff_plate_fast_register.setOnClickListener(this);
        }
        
        ff_edit_login_phone = (EditText) dialogView.findViewById(getRId("ff_edit_login_phone"));
        
        ff_edit_login_code = (EditText) dialogView.findViewById(getRId("ff_edit_login_code"));
        
        ff_img_login_pop_phone = (ImageView) dialogView.findViewById(getRId("ff_img_login_pop_phone"));
        
        ff_btn_login_get_code = (Button) dialogView.findViewById(getRId("ff_btn_login_get_code"));
        
        ff_btn_enter_phone = (Button) dialogView.findViewById(getRId("ff_btn_enter_phone"));
        
        ff_plate_go_account = (LinearLayout) dialogView.findViewById(getRId("ff_plate_go_account"));
        
        if(ff_img_login_pop_phone != null){
        	if(phones != null){
        		if(phones.size() > 0){
        			ff_img_login_pop_phone.setVisibility(View.VISIBLE);
        			ff_img_login_pop_phone.setOnClickListener(this);
        		}else{
        			ff_img_login_pop_phone.setVisibility(View.GONE);
        		}
        	}else{
        		ff_img_login_pop_phone.setVisibility(View.GONE);
        	}
        }
        
        if(ff_btn_login_get_code != null){
        	ff_btn_login_get_code.setOnClickListener(this);
        }
        if(ff_btn_enter_phone != null){
        	ff_btn_enter_phone.setOnClickListener(this);
        }
        if(ff_plate_go_account != null){
        	ff_plate_go_account.setOnClickListener(this);
        }
        
        ff_text_login_account = (TextView) dialogView.findViewById(getRId("ff_text_login_account"));
        ff_text_login_pw = (TextView) dialogView.findViewById(getRId("ff_text_login_pw"));
        
        ff_btn_fast_enter_success = (Button) dialogView.findViewById(getRId("ff_btn_fast_enter_success"));
        if(ff_btn_fast_enter_success != null){
        	ff_btn_fast_enter_success.setOnClickListener(this);
        }
        
        // On a screen that shows ff_text_login_account, the account's digital becomes lastAccount,
        // so it is saved as the last account when login succeeds.
        if(ff_text_login_account != null && mAccount != null){
        	ff_text_login_account.setText(mAccount.getDigital());
        	
        	lastAccount = mAccount.getDigital();
        }
        if(ff_text_login_pw != null && mAccount != null){
        	ff_text_login_pw.setText(mAccount.getPasswd());
        }
        
        ff_edit_register_account = (EditText) dialogView.findViewById(getRId("ff_edit_register_account"));
        
        ff_edit_register_pw = (EditText) dialogView.findViewById(getRId("ff_edit_register_pw"));
        
        ff_tbtn_show_pw = (ToggleButton) dialogView.findViewById(getRId("ff_tbtn_show_pw"));
        
        ff_btn_register = (Button) dialogView.findViewById(getRId("ff_btn_register"));
        
        ff_text_agreement = (TextView) dialogView.findViewById(getRId("ff_text_agreement"));
        
        ff_plate_back = (LinearLayout) dialogView.findViewById(getRId("ff_plate_back"));
        
        if(ff_tbtn_show_pw != null){
        	ff_tbtn_show_pw.setOnClickListener(this);
        }
        
        if(ff_btn_register != null){
        	ff_btn_register.setOnClickListener(this);
        }
        
        if(ff_text_agreement != null){
        	if(StringUtils.isNull(agreementUrl)){
        		ff_text_agreement.setVisibility(View.INVISIBLE);
            }else{
            	ff_text_agreement.setVisibility(View.VISIBLE);
            	ff_text_agreement.setOnClickListener(this);
            }
        }
        if(ff_plate_back != null){
        	ff_plate_back.setOnClickListener(this);
        }
        
        ff_plate_sub_accounts_play = (LinearLayout) dialogView.findViewById(getRId("ff_plate_sub_accounts_play"));
        ff_txt_sub_account = (TextView) dialogView.findViewById(getRId("ff_txt_sub_account"));
        ff_plate_sub_accounts = (LinearLayout) dialogView.findViewById(getRId("ff_plate_sub_accounts"));
        
        // Builds the sub-account picker from user_game_info. The first entry with an empty title
        // fills the ff_plate_sub_accounts_play row, labelled with lastAccount. Every other entry,
        // including later untitled ones, gets its own inflated row. Each row carries its
        // sub-account id as its tag, and a tap passes that id to doSelectSubAccount. Example:
        // entries A (no title), B (titled) and C (no title) give the play row for A and list rows
        // for B and C.
        if(ff_txt_sub_account != null && ff_plate_sub_accounts != null && mAccount != null){
        	
        	String user_game_info = mAccount.getUser_game_info();
        	ArrayList accounts = (ArrayList)JsonUtils.bindDataList(user_game_info, FFSubAccountModel.class);
        	if(accounts != null && accounts.size() > 0){
        		int len = accounts.size();
        		boolean isFirst = false;
        		for(int i=0;i<len;i++){
        			FFSubAccountModel item = (FFSubAccountModel)accounts.get(i);
        			if(!isFirst && StringUtils.isNull(item.getTitle())){
        				isFirst = true;
        				ff_txt_sub_account.setText(lastAccount);
        				ff_plate_sub_accounts_play.setTag(""+item.getId());
        				ff_plate_sub_accounts_play.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {
								String selectedId = (String)view.getTag();
								doSelectSubAccount(selectedId);
							}
						});
        			}else{
        				View subView = factory.inflate(getLayoutId("ff_item_sub_account"), null, false);
        				TextView titleItem = (TextView) subView.findViewById(getRId("ff_txt_item_title"));
        				titleItem.setText(item.getTitle());
        				
        				TextView subTitleItem = (TextView) subView.findViewById(getRId("ff_txt_item_sub_title"));
        				subTitleItem.setText(item.getId());
        				
        				subView.setTag(""+item.getId());
        				
        				subView.setOnClickListener(new View.OnClickListener() {
        					
        					@Override
        					public void onClick(View view) {
        						String selectedId = (String)view.getTag();
        						doSelectSubAccount(selectedId);
        					}
        				});
        				
        				ff_plate_sub_accounts.addView(subView);
        			}
        		}
        	}
        }
    }
    
    /**
     * Builds the account drop-down with one ff_popup_item per entry. Each row is tagged with its
     * HistoryModel and added to hViews in list order, so updatePopItem can fill it. Tapping a row
     * selects that history entry and closes the window. A null source leaves historysWindow null,
     * so the toggle shows nothing.
     */
    private void initHistorysWindow(ArrayList historysSource){
    	if(historysSource != null){
    		if(historysWindow != null){
    			historysWindow.dismiss();
    		}
    		View popupView = factory.inflate(ResourceUtil.getLayoutId(act, "ff_popup_layout"), null, false);
    		LinearLayout plate_pop = (LinearLayout)popupView.findViewById(ResourceUtil.getId(act, "ff_plate_pop"));
    		plate_pop.removeAllViews();
    		hViews.clear();
    		int size = historysSource.size();
    		for(int i=0;i<size;i++){
    			HistoryModel historyModel = (HistoryModel)historysSource.get(i);
    			
    			View itemView = factory.inflate(getLayoutId("ff_popup_item"), null, false);
    			itemView.setTag(historyModel);
    			itemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						HistoryModel selectedModel = (HistoryModel)v.getTag();
						selectHistory(selectedModel);
						historysWindow.dismiss();
					}
				});
    			
    			plate_pop.addView(itemView);
    			hViews.add(itemView);
    		}
    		
    		// Once the anchor has been laid out, the window is 4 px wider than it; for example, a
    		// 300 px anchor gives a 304 px popup. Before layout getWidth returns 0, and the popup
    		// wraps its content instead.
    		int px = 0;
    		if(ff_plate_pop_anchor != null){
    			px = ff_plate_pop_anchor.getWidth()+4;
    		}
    		if(px > 0){
    			historysWindow = new PopupWindow(popupView, px, LayoutParams.WRAP_CONTENT, true);
    		}else{
    			historysWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
    		}
    		
    		// Giving the focusable window a background and making it outside-touchable lets a
    		// touch outside it dismiss the window.
    		historysWindow.setOutsideTouchable(true);
    		historysWindow.setBackgroundDrawable(new BitmapDrawable());
    		
    		// The rows are filled right away, so the current account is marked in the list.
    		String account = ""+ff_edit_login_account.getText().toString();
    		updatePopItem(hViews,account);
    	}else{
    		historysWindow = null;
    	}
    }
    
    /**
     * Built the same way as initHistorysWindow, but for the phone list. Tapping a row fills the
     * phone box, and pViews keeps the rows for updatePopItem.
     */
    private void initPhoneWindow(ArrayList phonesSource){
    	if(phonesSource != null){
    		if(phonesWindow != null){
    			phonesWindow.dismiss();
    		}
    		View popupView = factory.inflate(ResourceUtil.getLayoutId(act, "ff_popup_layout"), null, false);
    		LinearLayout plate_pop = (LinearLayout)popupView.findViewById(ResourceUtil.getId(act, "ff_plate_pop"));
    		plate_pop.removeAllViews();
    		pViews.clear();
    		int size = phonesSource.size();
    		for(int i=0;i<size;i++){
    			HistoryModel historyModel = (HistoryModel)phonesSource.get(i);
    			
    			View itemView = factory.inflate(getLayoutId("ff_popup_item"), null, false);
    			itemView.setTag(historyModel);
    			itemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						HistoryModel selectedModel = (HistoryModel)v.getTag();
						selectPhone(selectedModel);
						phonesWindow.dismiss();
					}
				});
    			
    			plate_pop.addView(itemView);
    			pViews.add(itemView);
    		}
    		
    		int px = 0;
    		if(ff_plate_pop_anchor != null){
    			px = ff_plate_pop_anchor.getWidth()+4;
    		}
    		if(px > 0){
    			phonesWindow = new PopupWindow(popupView, px, LayoutParams.WRAP_CONTENT, true);
    		}else{
    			phonesWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
    		}
    		
    		phonesWindow.setOutsideTouchable(true);
    		phonesWindow.setBackgroundDrawable(new BitmapDrawable());
    		
    		String phone = ""+ff_edit_login_phone.getText().toString();
    		updatePopItem(pViews,phone);
    	}else{
    		phonesWindow = null;
    	}
    }
    
    /**
     * Fills both login boxes from a history entry and records its account and password hash, so
     * that doEnter can recognise an unchanged pair and log in with the hash.
     */
    final void selectHistory(HistoryModel historyModel){
    	if(historyModel != null){
    		String account = historyModel.getShowAcount(); 
    		String md5Pw = historyModel.getPasswdmd5();
    		
    		lastAccount = account;
        	showPwMd5 = md5Pw;
        	
        	if(ff_edit_login_account != null){
        		ff_edit_login_account.setText(account);
        	}
        	if(ff_edit_login_pw != null){
        		ff_edit_login_pw.setText(md5Pw);
        	}
    	}
    }
    
    /**
     * Copies the entry's phone number into the phone box; the code box is left for the user or the
     * SMS listeners to fill.
     */
    final void selectPhone(HistoryModel historyModel){
    	if(historyModel != null){
    		String phone = historyModel.getPhone(); 
    		
    		if(ff_edit_login_phone != null){
    			ff_edit_login_phone.setText(phone);
    		}
    	}
    }
    
    /**
     * Builds the window on first use, then switches it between shown and hidden below
     * ff_plate_pop_anchor. Nothing is shown on a screen that has no such anchor.
     */
    private void troggleHistorysPop(){
    	if(historysWindow == null){
    		initHistorysWindow(historys);
    	}

    	if(historysWindow != null && ff_plate_pop_anchor != null){
    		if(historysWindow.isShowing()){
    			historysWindow.dismiss();
    		}else{
    			// The rows are refreshed before each show, so the check mark follows whatever
    			// account is typed at that moment.
    			String account = ""+ff_edit_login_account.getText().toString();
        		updatePopItem(hViews, account);
    			historysWindow.showAsDropDown(ff_plate_pop_anchor, LayoutParams.WRAP_CONTENT, 0);
    		}
    	}
    }
    
    private void trogglePhonesPop(){
    	if(phonesWindow == null){
    		initPhoneWindow(phones);
    	}

    	if(phonesWindow != null && ff_plate_pop_anchor != null){
    		if(phonesWindow.isShowing()){
    			phonesWindow.dismiss();
    		}else{
        		String phone = ""+ff_edit_login_phone.getText().toString();
        		updatePopItem(pViews, phone);
    			// The phone list opens 10 px to the left of the anchor's left edge.
    			phonesWindow.showAsDropDown(ff_plate_pop_anchor, -10, 0);
    		}
    	}
    }
    
    /**
     * Fills each row from the HistoryModel in its tag: the display account; the game name, with
     * the area in parentheses when one is set; a phone badge chosen by phone_flag; a check icon
     * when the row's account equals account; and a divider under every row except the last.
     * Example: with 3 rows, rows 0 and 1 show a divider and row 2 hides it. The row's close icon
     * deletes that entry through deletePopItem.
     */
    private void updatePopItem(ArrayList source, String account){
    	if(source != null && source.size() > 0){
    		int len = source.size();
    		for(int i=0;i<len;i++){
    			View itemView = (View) source.get(i);
    			HistoryModel model = (HistoryModel) itemView.getTag();
    			ImageView ff_img_item_tag = (ImageView)itemView.findViewById(getRId("ff_img_item_tag"));
    			TextView ff_txt_item_account = (TextView) itemView.findViewById(getRId("ff_txt_item_account"));
    			ImageView ff_img_item_ptag = (ImageView)itemView.findViewById(getRId("ff_img_item_ptag"));
    			TextView ff_txt_item_game = (TextView) itemView.findViewById(getRId("ff_txt_item_game"));
    			FrameLayout ff_frame_item_divider = (FrameLayout) itemView.findViewById(getRId("ff_frame_item_divider"));
    			ff_txt_item_account.setText(model.getShowAcount());
    			
    			if(StringUtils.isNull(model.getArea())){
    				ff_txt_item_game.setText(model.getGname());
    			}else{
	    			// Example: gname "G" and area "5" give "G(5区)".
	    			String gname = ""+model.getGname() + "(" + model.getArea() + "区" +")";
	    			ff_txt_item_game.setText(gname);
    			}
    			if(i < len-1){
    				ff_frame_item_divider.setVisibility(View.VISIBLE);
    			}else {
    				ff_frame_item_divider.setVisibility(View.INVISIBLE);
    			}
    			
    			String ptag = model.getPhone_flag();
    			// phone_flag "1" selects the _c badge; any other value, including null, selects
    			// the _n badge.
    			if("1".equals(ptag)){
    				ff_img_item_ptag.setImageResource(getDrawableId("ff_icon_ptag_c"));
    			}else{
    				ff_img_item_ptag.setImageResource(getDrawableId("ff_icon_ptag_n"));
    			}
    			
    			// An empty account marks no row.
    			if(!StringUtils.isNull(account) && account.equals(model.getShowAcount())){
    				ff_img_item_tag.setImageResource(getDrawableId("ff_icon_tag_c"));
    			}else{
    				ff_img_item_tag.setImageResource(getDrawableId("ff_icon_tag_n"));
    			}
    			
    			ImageView ff_img_item_close = (ImageView) itemView.findViewById(getRId("ff_img_item_close"));
    			ff_img_item_close.setTag(model);
    			ff_img_item_close.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						HistoryModel model = (HistoryModel) v.getTag();
						deletePopItem(model);
					}
				});
    		}
    	}
    }
    
    @Override
   	public void dismiss(){
    	super.dismiss();
   	}

   	/**
   	 * Closes without logging in. The callback receives code -100 on the UI thread, and the static
   	 * flag is cleared so that a later show() can open a dialog again.
   	 */
   	public void doClose() {
   		act.runOnUiThread(new Runnable() {
   			public void run() {
   				if (mLoginCallback != null) {
   					mLoginCallback.callback(-100, "登录窗口关闭。", new HashMap());
   				}
   			}
   		});
   		hasShowDialog = false;
   		
   		this.dismiss();
   	}
    
    /**
     * Only shows msg as a toast, so after a failure the dialog stays on its current screen for
     * another try.
     */
    public void doToastAndCallback(int code, String msg,Map pmap){
    	//显示提示
		ToastUtil.showToast(act, msg);
    }
    
    /**
     * The account and password are checked before processingFlag, so an empty field still shows
     * its prompt while another request is running.
     */
    protected void doEnter(){
    	String account = ff_edit_login_account.getText().toString();
    	
    	if(StringUtils.isNull(account)){
    		ToastUtil.showToast(act, getStringId("ff_string_ps_input_account"));
    		return;
    	}
    	
    	String pw = ff_edit_login_pw.getText().toString();
    	
    	if(StringUtils.isNull(pw)){
    		ToastUtil.showToast(act, getStringId("ff_string_ps_input_pw"));
    		return;
    	}
    	
    	if (processingFlag) {
			return;
		}
		processingFlag = true;

		FF_RequestCallback qc = new FF_RequestCallback() {

			@Override
			public void callback(Map callbackMap) {
				sendMessage(REMOVE_PROGRESS);
				
				if(callbackMap != null && callbackMap.get("code") != null){
					if(!"0".equals(callbackMap.get("code"))){
						if("1001".equals(callbackMap.get("code"))){
							FFSDK.resetSecureKey();
						}
						String msg = callbackMap.get("msg") + "";
						doToastAndCallback(-1, msg, new HashMap());
					}else {
						String obj = (String) callbackMap.get("data");
						
						String result = "";
			            try {
			                result = DESUtil.des3decrypt(obj, Config.RANDOM_KEY);
			            } catch (Exception e) {
			                e.printStackTrace();
			            }
			            if (StringUtils.isNull(result)) {
			            	doToastAndCallback(-1, 
			            			act.getString(getStringId("ff_string_request_error")),
			            			new HashMap());
			                return;
			            }
						mAccount = (FFAccountModel)JsonUtils.bindData(result,FFAccountModel.class);
						
						sendMessage(MSG_LOGIN_ACCOUNT);
					}
				}else{
					doToastAndCallback(-1, act.getString(getStringId("ff_string_timeout")), new HashMap());
				}
			}
		};

		sendMessage(SHOW_PROGRESS);
		
		// If the boxes still hold the saved history pair (the account equals lastAccount and the
		// password equals the stored hash), the hash goes in the fourth argument and the plain
		// password is left empty. Otherwise the typed password goes in the third argument and
		// lastAccount takes the typed account. Example: choosing history entry X and tapping enter
		// sends X's hash, while editing either box sends the typed text.
		if(!StringUtils.isNull(showPwMd5) && account.equals(lastAccount) && pw.equals(showPwMd5)){
			FFSDK.ff_login(getContext(), lastAccount, "", showPwMd5, qc);
		} else {
			lastAccount = account;
			FFSDK.ff_login(getContext(), account, pw, "", qc);
		}
    }
    
    /**
     * Logs in with a phone number and SMS code. MSG_SET_CODE also calls it when a code is filled
     * in automatically, which is why the busy check comes first and returns without a message.
     */
    protected void doEnterPhone(){
    	if(processingFlag || ff_edit_login_phone == null){
    		return;
    	}
    	
    	String phone = ff_edit_login_phone.getText().toString();
    	
    	// The phone number must be exactly 11 characters long; doSendSMS applies the same rule.
    	if(StringUtils.isNull(phone) || phone.length() != 11){
    		ToastUtil.showToast(act, getStringId("ff_string_ps_input_phone"));
    		return;
    	}
    	
    	String code = ff_edit_login_code.getText().toString();
    	
    	if(StringUtils.isNull(code)){
    		ToastUtil.showToast(act, getStringId("ff_string_ps_input_code"));
    		return;
    	}
    	processingFlag = true;
    	
    	FF_RequestCallback qc = new FF_RequestCallback() {

			@Override
			public void callback(Map callbackMap) {
				sendMessage(REMOVE_PROGRESS);
				
				if(callbackMap != null && callbackMap.get("code") != null){
					if(!"0".equals(callbackMap.get("code"))){
						if("1001".equals(callbackMap.get("code"))){
							FFSDK.resetSecureKey();
						}
						String msg = callbackMap.get("msg") + "";
						doToastAndCallback(-1, msg, new HashMap());
					}else {
						String obj = (String) callbackMap.get("data");
						
						String result = "";
			            try {
			                result = DESUtil.des3decrypt(obj, Config.RANDOM_KEY);
			            } catch (Exception e) {
			                e.printStackTrace();
			            }
			            if (StringUtils.isNull(result)) {
			            	doToastAndCallback(-1, 
			            			act.getString(getStringId("ff_string_request_error")),
			            			new HashMap());
			                return;
			            }
						mAccount = (FFAccountModel)JsonUtils.bindData(result,FFAccountModel.class);
						
						sendMessage(MSG_LOGIN_ACCOUNT);
					}
				}else{
					doToastAndCallback(-1, act.getString(getStringId("ff_string_timeout")), new HashMap());
				}
			}
    		
    	};
    	
    	sendMessage(SHOW_PROGRESS);
    	
    	// The phone number becomes lastAccount, so it is saved as the last account after a
    	// successful login.
    	lastAccount = phone;
		FFSDK.ff_loginCode(getContext(), qc, phone, code);
    }
    
    /**
     * Registers the typed account and password and, on success, continues through
     * MSG_LOGIN_ACCOUNT in the same way as a login.
     */
    protected void doRegister(){
    	String account = ff_edit_register_account.getText().toString();
    	
    	if(StringUtils.isNull(account)){
    		ToastUtil.showToast(act, getStringId("ff_string_ps_input_account"));
    		return;
    	}
    	
    	String pw = ff_edit_register_pw.getText().toString();
    	
    	if(StringUtils.isNull(pw)){
    		ToastUtil.showToast(act, getStringId("ff_string_ps_input_pw"));
    		return;
    	}
    	
    	if (processingFlag) {
			return;
		}
		processingFlag = true;

		FF_RequestCallback qc = new FF_RequestCallback() {

			@Override
			public void callback(Map callbackMap) {
				sendMessage(REMOVE_PROGRESS);
				
				if(callbackMap != null && callbackMap.get("code") != null){
					if(!"0".equals(callbackMap.get("code"))){
						if("1001".equals(callbackMap.get("code"))){
							FFSDK.resetSecureKey();
						}
						String msg = callbackMap.get("msg") + "";
						doToastAndCallback(-1, msg, new HashMap());
					}else {
						String obj = (String) callbackMap.get("data");
						
						String result = "";
			            try {
			                result = DESUtil.des3decrypt(obj, Config.RANDOM_KEY);
			            } catch (Exception e) {
			                e.printStackTrace();
			            }
			            if (StringUtils.isNull(result)) {
			            	doToastAndCallback(-1, 
			            			act.getString(getStringId("ff_string_request_error")),
			            			new HashMap());
			                return;
			            }
						mAccount = (FFAccountModel)JsonUtils.bindData(result,FFAccountModel.class);
						
						sendMessage(MSG_LOGIN_ACCOUNT);
					}
				}else{
					doToastAndCallback(-1, act.getString(getStringId("ff_string_timeout")), new HashMap());
				}
			}
		};

		sendMessage(SHOW_PROGRESS);
		
		// Set before the request is sent, so the new account is stored as the last account after
		// success.
		lastAccount = account;
		FFSDK.ff_register(getContext(), account, pw, qc);
    }
    
    /**
     * Binds the chosen sub-account id on the server. Success while mAccount is set stores the id
     * and finishes the login. Every other outcome, including a null mAccount, falls through to
     * MSG_AUTO_LOGIN_FAILURE, which clears the saved account and returns to the history screen.
     */
    protected void doSelectSubAccount(final String ugid){
    	if (processingFlag) {
			return;
		}
		processingFlag = true;

		FF_RequestCallback qc = new FF_RequestCallback() {

			@Override
			public void callback(Map callbackMap) {
				sendMessage(REMOVE_PROGRESS);
				
				if(callbackMap != null && callbackMap.get("code") != null){
					if(!"0".equals(callbackMap.get("code"))){
						if("1001".equals(callbackMap.get("code"))){
							FFSDK.resetSecureKey();
						}
						String msg = callbackMap.get("msg") + "";
						doToastAndCallback(-1, msg, new HashMap());
					}else {
						if(mAccount != null){
							mAccount.setUser_game_id(ugid);
							
							sendMessage(MSG_LOGIN_SUCCESS);
							
							return;
						}
					}
				}else{
					doToastAndCallback(-1, act.getString(getStringId("ff_string_timeout")), new HashMap());
				}
				sendMessage(MSG_AUTO_LOGIN_FAILURE);
			}
		};

		sendMessage(SHOW_PROGRESS);
		
		FFSDK.ff_bind(getContext(), ugid, qc);
    }
    
    //获取手机验证码
	protected void doSendSMS() {
		// While a countdown is running, a tap cancels the pending tick and runs one at once, which
		// keeps the button disabled and uses up one tick. Otherwise the phone number is checked,
		// the countdown starts at CODE_TIME_MAX, and the send request goes out. Example: the first
		// tick lowers 60 to 59 and shows it, and one tick follows every 1000 ms until reaching 0
		// restores the label about 59 seconds later.
		if (getCodeTime > 0) {
			removeMessages(MSG_UPDATE_GETCODE);
			sendMessage(MSG_UPDATE_GETCODE);
		} else {
			String phone_number = ff_edit_login_phone.getText().toString();
			
			if (StringUtils.isNull(phone_number) || phone_number.length() != 11) {
				ToastUtil.showToast(act, getStringId("ff_string_ps_input_phone"));
				return;
			}
			
			getCodeTime = CODE_TIME_MAX;
			FF_RequestCallback qc = new FF_RequestCallback() {

				@Override
				public void callback(Map callbackMap) {
					if(callbackMap != null && callbackMap.get("code") != null){
						if(!"0".equals(callbackMap.get("code"))){
							if("1001".equals(callbackMap.get("code"))){
								FFSDK.resetSecureKey();
							}
							String msg = callbackMap.get("msg") + "";
							doToastAndCallback(-1, msg, new HashMap());
							
							// On a server error the count is set to 0 and one tick runs at once;
							// it lowers the count to -1, sets it back to 0 and re-enables the
							// button.
							getCodeTime = 0;
							removeMessages(MSG_UPDATE_GETCODE);
							sendMessage(MSG_UPDATE_GETCODE);
						}else {
							ToastUtil.showToast(act, getStringId("ff_string_code_sended"));
						}
					}else{
						doToastAndCallback(-1, act.getString(getStringId("ff_string_timeout")), new HashMap());
					}
				}
			};

			sendMessage(MSG_UPDATE_GETCODE);
			FFSDK.ff_sendSms(getContext(), qc, phone_number);
		}
	}
	
	/**
	 * Requests a trial account. Success does not finish the login: MSG_TRY_SUCCESS shows the
	 * result screen with the new credentials, and that screen's confirm button then posts
	 * MSG_LOGIN_ACCOUNT.
	 */
	protected void doTryEnter(){
		if(processingFlag){
			return;
		}
		processingFlag = true;
		
		FF_RequestCallback qc = new FF_RequestCallback() {

			@Override
			public void callback(Map callbackMap) {
				sendMessage(REMOVE_PROGRESS);
				
				if(callbackMap != null && callbackMap.get("code") != null){
					if(!"0".equals(callbackMap.get("code"))){
						if("1001".equals(callbackMap.get("code"))){
							FFSDK.resetSecureKey();
						}
						String msg = callbackMap.get("msg") + "";
						doToastAndCallback(-1, msg, new HashMap());
					}else {
						String obj = (String) callbackMap.get("data");
						
						String result = "";
			            try {
			                result = DESUtil.des3decrypt(obj, Config.RANDOM_KEY);
			            } catch (Exception e) {
			                e.printStackTrace();
			            }
			            if (StringUtils.isNull(result)) {
			            	doToastAndCallback(-1, 
			            			act.getString(getStringId("ff_string_request_error")),
			            			new HashMap());
			                return;
			            }
			            LogDebugger.println("MSG_TRY_SUCCESS");
			            	
						mAccount = (FFAccountModel)JsonUtils.bindData(result,FFAccountModel.class);
						
						sendMessage(MSG_TRY_SUCCESS);
					}
				}else{
					doToastAndCallback(-1, act.getString(getStringId("ff_string_timeout")), new HashMap());
				}
			}
		};

		sendMessage(SHOW_PROGRESS);
	
		FFSDK.ff_tryplay(getContext(), qc);
	}
	
    /**
     * These helpers look up resource ids by name through ResourceUtil with act, so every layout,
     * view, string and drawable here is found by its name at run time.
     */
    protected int getColorId(String key) {
        return ResourceUtil.getColorId(act, key);
    }
    
    protected int getDrawableId(String key) {
        return ResourceUtil.getDrawableId(act, key);
    }
    
    protected int getLayoutId(String key) {
        return ResourceUtil.getLayoutId(act, key);
    }
    
    protected int getRId(String key) {
        return ResourceUtil.getId(act, key);
    }
    
    protected int getStringId(String key) {
        return ResourceUtil.getStringId(act, key);
    }
    
    protected int getStyleId(String key) {
        return ResourceUtil.getStyleId(act, key);
    }
    
    /**
     * Steps back one screen. If the top of the stack is the current screen, it is popped, and the
     * new top is then shown without being pushed again. An emptied stack, an empty stack or the
     * sub-account screen closes the dialog through doClose. Example: stack [account, phone] on the
     * phone screen pops phone and shows account, while stack [account] on the account screen pops
     * it and closes. Returns true whenever the stack was used, even if that ends in closing.
     */
    public boolean goBackView(){
    	boolean rv = false;
    	if(backLayouts != null && backLayouts.size() > 0 
    			&& backViewTags != null && backViewTags.size()>0
    			&& !VIEW_TAG_SUB_ACCOUNT.equals(currentViewTag)){
    		rv = true;
    		int idx = backLayouts.size() - 1;
    		String tag = (String) backViewTags.get(idx);
    		if(currentViewTag.equals(tag)){
    			backLayouts.remove(idx);
    			backViewTags.remove(idx);
    			--idx;
    		}
    		if(idx < 0){
				doClose();
    		}else{
    			View view = (View)backLayouts.get(idx);
    			tag = (String) backViewTags.get(idx);
    			goContentView(view,false,tag);
    		}
    	}else{
    		doClose();
    	}
    	return rv;
    }
    
    /**
     * Swaps in a screen: sets it as the content, recomputes the window size, pushes it with its
     * tag if asked, records currentViewTag and then binds its controls. The tag must be set before
     * init runs, because init picks the title from it. A null view or an empty tag is never
     * pushed.
     */
    public void goContentView(View view, boolean addToBack, String viewTag){
    	super.setContentView(view);
    	initWH(act);
    	
    	if(addToBack && view != null && !StringUtils.isNull(viewTag)){
    		backLayouts.add(view);
    		backViewTags.add(viewTag);
    	}
    	currentViewTag = viewTag;
    	init(view);
    	
    	hideKeyboard(view);
    }
    
    @Override
    public void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	
    	// Chooses the first screen each time the window attaches. The saved account comes from
    	// FFSDK. If auto-login is on and that account has neither an auto key nor a user game id,
    	// the copy in the shared account file is tried instead. With both values present, the
    	// auto-login screen shows and MSG_AUTO_LOGIN fires after 1000 ms, during which a logout
    	// tap can still stop it; otherwise doCheck loads the history.
    	mAccount = FFSDK.getAccount(act);
    	autoLoginOut = false;
    	lastAccount = SPUtil.getSP(act, Config.KEY_USER_LAST_ACCOUNT, "");
    	// The hash is cleared, so no saved password is reused until a history entry is chosen or
    	// the history handler fills it in.
    	showPwMd5 = "";
    	
    	String autokey = mAccount.getAutokey();
    	String userGameId = mAccount.getUser_game_id();
    	autoLoginFlag = SPUtil.getSP(act, Config.KEY_IS_AUTO_LOGIN, true);
    	if(autoLoginFlag && StringUtils.isNull(autokey) && StringUtils.isNull(userGameId)){
    		String mAccountStr = FileUtil.readFile(Config.FILE_SHARE_ACCOUNT.getAbsolutePath());
    		if(!StringUtils.isNull(mAccountStr)){
    			mAccount = (FFAccountModel)JsonUtils.bindData(mAccountStr, FFAccountModel.class);
    		}
    	}
    	autokey = mAccount.getAutokey();
    	userGameId = mAccount.getUser_game_id();
    	if (autoLoginFlag && !StringUtils.isNull(autokey) && !StringUtils.isNull(userGameId)) {
    		int screenLayoutId = ResourceUtil.getLayoutId(act, "ff_login_auto_login");
        	View dialogView = factory.inflate(screenLayoutId, null);
        	
        	// Here init runs before setContentView, and this screen is not pushed on the back
        	// stack, so a back step from it closes the dialog.
        	initWarpWH(act);
        	init(dialogView);
            setContentView(dialogView);
            
            sendMessageDelayed(MSG_AUTO_LOGIN, 1000L);
    	}else {
    		doCheck();
    	}
    }
    
    @Override
    public void onClick(View v){
    	// Compares the clicked id with ids looked up by name; ids that are absent from the current
    	// layout simply never match.
    	int id = v.getId();
    	
    	if(id == getRId("ff_plate_logout")){
    		// Marks the auto-login as abandoned and goes straight to the failure path, which
    		// clears the saved account and loads the history screen.
    		autoLoginOut = true;
    		sendMessage(MSG_AUTO_LOGIN_FAILURE);
    	}else if(id == getRId("ff_img_login_pop")){
    		troggleHistorysPop();
    	}else if(id == getRId("ff_img_login_pop_phone")){
    		trogglePhonesPop();
    	}else if(id == getRId("ff_btn_login_lost_pw")){
    		//找回密码
    		Intent intent = new Intent(act, FFWebActivity.class);
    		intent.putExtra("url", lostUrl);
			act.startActivity(intent);
    	}else if(id == getRId("ff_text_agreement")){
    		//用户协议
    		Intent intent = new Intent(act, FFWebActivity.class);
    		intent.putExtra("url", agreementUrl);
			act.startActivity(intent);
    	}else if(id == getRId("ff_btn_enter")){
    		//确认登录
    		doEnter();
    	}else if(id == getRId("ff_btn_fast_enter")){
    		//快速进入
    		doTryEnter();
    	}else if(id == getRId("ff_btn_fast_enter_success")){
    		//试玩成功
    		sendMessage(MSG_LOGIN_ACCOUNT);
    	}else if(id == getRId("ff_plate_phone_enter")){
    		//手机登录
    		int screenLayoutId = ResourceUtil.getLayoutId(act, "ff_login_input_phone");
        	View dialogView = factory.inflate(screenLayoutId, null);
        	goContentView(dialogView, true, VIEW_TAG_INPUT_PHONE);
    	}else if(id == getRId("ff_plate_fast_register")){
    		//快速注册
    		int screenLayoutId = ResourceUtil.getLayoutId(act, "ff_login_register_account");
        	View dialogView = factory.inflate(screenLayoutId, null);
        	goContentView(dialogView, true, VIEW_TAG_REGISTER);
    	}else if(id == getRId("ff_plate_go_account")
    			|| id == getRId("ff_plate_back")){
    		//返回账号登录
    		goBackView();
    	}else if(id == getRId("ff_btn_login_get_code")){
    		//发送验证码
    		doSendSMS();
    	}else if(id == getRId("ff_btn_enter_phone")){
    		//提交手机验证登录
    		doEnterPhone();
    	}else if(id == getRId("ff_tbtn_show_pw")){
    		//注册显示密码
    		if (ff_tbtn_show_pw.isChecked()) {
    			// When checked, the register password is shown as plain text; when unchecked, it
    			// goes back to the masked text-password type.
    			ff_edit_register_pw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
            	ff_edit_register_pw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
    	}else if(id == getRId("ff_btn_register")){
    		//注册
    		doRegister();
    	}
    }
    
    @Override 
	protected void onCreate(Bundle savedInstanceState) {
    	// Starts the back stack empty and registers the SMS receiver and the SMS content observer
    	// on the owner activity. It also reads the forgotten-password and agreement URLs from the
    	// l_url and a_url keys of conf1. Registration errors are only logged.
    	super.onCreate(savedInstanceState);
    	
		backLayouts=new ArrayList();
		backLayouts.clear();
		backViewTags=new ArrayList();
		backViewTags.clear();
    	
    	Activity act = getOwnerActivity();
    	if(act != null){
    		try
    	    {
				IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
    			// Maximum priority puts this receiver ahead of lower-priority receivers of the
    			// same ordered broadcast.
    			intentFilter.setPriority(Integer.MAX_VALUE);
    			act.registerReceiver(mHandleSMSReceiver, intentFilter);
    			
    			ContentResolver mContentResolver = act.getContentResolver();
    	    	mContentResolver.registerContentObserver(Uri.parse("content://sms/"), true, mSmsContentObserver);
    	    }
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
    	}
    	
    	if(FFSDK.getSdkConfig(act) != null){
	    	String conf = FFSDK.getSdkConfig(act).getConf1();
			if(!StringUtils.isNull(conf)){
				lostUrl = JsonUtils.getValue(conf, "l_url");
				
				agreementUrl = JsonUtils.getValue(conf, "a_url");
			}
    	}
    }
    
    @Override
	protected void onHandleMessage(Message msg) {
		// Runs every UI step posted by the callbacks, the timers and the SMS listeners. Nothing
		// happens while hasShowDialog is false, so late responses and countdown ticks after the
		// dialog closes are dropped.
		int what = msg.what;
		if (!hasShowDialog) {
			return;
		}
		switch (what) {
			case MSG_UPDATE_GETCODE: {
				// Each tick lowers the count first. While the count is above 0, the button is
				// disabled, shows the number padded with spaces, and the next tick is scheduled
				// after 1000 ms.
				--getCodeTime;
				if( getCodeTime > 0){
					if(ff_btn_login_get_code != null){
						ff_btn_login_get_code.setClickable(false);
						ff_btn_login_get_code.setText("    "+getCodeTime+"    ");
					}
					sendMessageDelayed(MSG_UPDATE_GETCODE,1000);
				}else{
					getCodeTime = 0;
					if(ff_btn_login_get_code != null){
						ff_btn_login_get_code.setClickable(true);
						ff_btn_login_get_code.setText(ResourceUtil.getStringId(act, "ff_string_get_code"));
					}
				}
				break;
			}
			case MSG_SET_CODE: {
				if(msg.obj != null){
					String code = (String) msg.obj;
					if(ff_edit_login_code != null){
						ff_edit_login_code.setText(code);
						
						// A filled-in code is submitted at once; doEnterPhone returns without a
						// message if a request is already running.
						doEnterPhone();
					}
				}
				break;
			}
			case MSG_DEL_ITEM_SUCCESS:{
				delItemView((String)msg.obj);
				break;
			}
			case MSG_LOGIN_ACCOUNT: {
				if(mAccount != null){
					
					String user_game_id = mAccount.getUser_game_id();
					
					// A user game id that is already set finishes the login directly. Otherwise
					// the sub-accounts in user_game_info decide: exactly one is chosen
					// automatically, more than one opens the picker screen, and none shows a
					// request error and keeps the current screen.
					if(!StringUtils.isNull(user_game_id)){
						sendMessage(MSG_LOGIN_SUCCESS);
					}else{
						String user_game_info = mAccount.getUser_game_info();
			        	ArrayList accounts = (ArrayList)JsonUtils.bindDataList(user_game_info, FFSubAccountModel.class);
			        	if(accounts != null && accounts.size()==1){
			        		FFSubAccountModel sub = (FFSubAccountModel) accounts.get(0);
			        		mAccount.setUser_game_id(sub.getId());
			        		
			        		sendMessage(MSG_LOGIN_SUCCESS);
			        	}else if(accounts != null && accounts.size()>1){
			        		int screenLayoutId = ResourceUtil.getLayoutId(act, "ff_login_select_subaccount");
				        	View dialogView = factory.inflate(screenLayoutId, null);
				        	goContentView(dialogView, true, VIEW_TAG_SUB_ACCOUNT);
			        	}else{
							ToastUtil.showToast(act, getStringId("ff_string_request_error"));
			        	}
					}
				}
				break;
			}
			case MSG_LOGIN_SUCCESS: {
				
				if(act != null){
					QTMIViewManager.initMI(act);
				}
				
				// When no SDK config is stored, a config request is started, and a non-empty data
				// string from it is stored with setSdkConfig.
				if(FFSDK.getSdkConfig(act) == null){
					FFRequestExecutor.doAsync(new FFPostRequest(RequestConstant.getSdkConfigsUrl(),"") {

						@Override
						protected void onSuccess(Map result) {
							String obj = (String) result.get("data");
							if(!StringUtils.isNull(obj)){
								FFSDK.setSdkConfig(act, obj);
							}
						}
					});
				}
				
				if(FFSDK.getSdkConfig(act) != null && mAccount != null){
					String conf = FFSDK.getSdkConfig(act).getConf6();
					if(!StringUtils.isNull(conf)){
						conf = JsonUtils.getValue(conf, "f_url");
						if(!StringUtils.isNull(conf)){
							// The f_url page gets query parameters for token, app id, user game
							// id, phone model and channel, and is opened through ff_showWebDialog.
							conf += ("?token="+Config.TOKEN
									+"&gid="+Config.getAPPID()
									+"&ugid="+mAccount.getUser_game_id()
									+"&phoneModel="+PhoneUtils.getPhoneModel()
									+"&channel="+ManifestUtil.getMarketCode());
							FFSDK.ff_showWebDialog(act, conf);
						}
					}
				}
				
				// The account is stored in FFSDK, the last account in preferences and the account
				// JSON in the shared file, which onAttachedToWindow can read back on a later
				// attach.
				if(mAccount != null){
					FFSDK.setAccount(act, mAccount);
					if(!StringUtils.isNull(lastAccount)){
						SPUtil.setSP(act, Config.KEY_USER_LAST_ACCOUNT, "" + lastAccount);
					}
				}
				
				if(mAccount != null){
					String str = mAccount.getJsonStr();
					FileUtil.writerFile(Config.FILE_SHARE_ACCOUNT.getAbsolutePath(), str);
				}
				if(mAccount != null){
					
					Map map = new HashMap();
					map.put("userid", mAccount.getUser_game_id());
					LogDebugger.info("userid", mAccount.getUser_game_id());
					
					String str = String.format(act.getString(getStringId("ff_string_comeback")), mAccount.getShowAcount());
					
					Drawable mDrawable = act.getResources().getDrawable(getDrawableId("ff_launcher"));
					
					// Shows the welcome toast at the top for 2000 ms, then reports code 0 with the
					// user game id under the "userid" key.
					ToastUtil.showTopToast(act, Html.fromHtml(str), mDrawable, 2 * 1000L);
					
					if(mLoginCallback!=null){
		    			mLoginCallback.callback(0, "", map);
		    		}
					
				}
				
				// The flag is cleared before dismissing, so a later show() can open the dialog
				// again.
				hasShowDialog = false;
				
				this.dismiss();
				break;
			}
			case MSG_AUTO_LOGIN: {
				if(mAccount != null){
					// Skipped when the user tapped logout during the 1000 ms delay.
					if(!autoLoginOut){
						doAutoLogin(mAccount.getAutokey(), mAccount.getUser_game_id());
					}
				}else{
					sendMessage(MSG_AUTO_LOGIN_FAILURE);
				}
				break;
			}
			case MSG_AUTO_LOGIN_FAILURE: {
				// Clears the account in FFSDK and empties the shared file, so the next attach
				// finds no auto key in either place, then loads the history screen.
				FFSDK.setAccount(act, null);
				FileUtil.writerFile(Config.FILE_SHARE_ACCOUNT.getAbsolutePath(), "");
				doCheck();
				break;
			}
			case MSG_GET_HISTORY_FAILURE:
			case MSG_GET_HISTORY_SUCCESS: {
				// Both cases share this code. A failure carries no object, so result is null and
				// the account screen opens with no history; a result shorter than 2 characters
				// also counts as no history.
				String result = (String) msg.obj;
				if(StringUtils.isNull(result) || result.length()<2){
					
					goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "ff_login_input_account"), null),
						 true, VIEW_TAG_INPUT_ACCOUNT);
				}else{
					historys = (ArrayList) JsonUtils.bindDataList(result, HistoryModel.class);
					
					if(historys != null){
						// When no last account is stored, the first history entry pre-fills the
						// account and its password hash.
						if(historys.size() > 0 && StringUtils.isNull(lastAccount)){
							lastAccount = ((HistoryModel)historys.get(0)).getShowAcount();
							showPwMd5 = ((HistoryModel)historys.get(0)).getPasswdmd5();
						}
						if(historys.size() > 0){
							// phones is rebuilt from the history entries that have a phone number,
							// keeping their history order.
							if(phones == null){
								phones = new ArrayList(1);
							}
							if(phones != null){
								phones.clear();
							}
							int size = historys.size();
							for(int i=0;i<size;i++){
								HistoryModel model = (HistoryModel)historys.get(i);
								String phone = model.getPhone();
								if(!StringUtils.isNull(phone)){
									phones.add(model);
								}
							}
						}
					}
					// The account screen is pushed after the lists are ready, because init reads
					// them to decide which drop-down arrows to show.
					goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "ff_login_input_account"), null),
						 true, VIEW_TAG_INPUT_ACCOUNT);
				}
				break;
			}
			case MSG_TRY_SUCCESS: {
				goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "ff_login_input_result"), null),
						 true, VIEW_TAG_RESULT);
				break;
			}
			case MSG_SELECT_SUB: {
				// 选择子账号
				if (msg.obj != null) {
					String selectedId = (String)msg.obj;
					
					doSelectSubAccount(selectedId);
				}
				break;
			}
		}
	}
    
    /**
     * The back key is always consumed and passed to goBackView, so it steps back through the
     * screens; other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean rv = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	goBackView();
        	rv = true;
        } else {
            rv = super.onKeyDown(keyCode, event);
        }
        return rv;
    }
    
    @Override
	protected void onStart() {
		super.onStart();
	}
    
    @Override
	protected void onStop() {
		// Undoes the registrations made in onCreate, on the same owner activity. An unregister
		// that throws, for example because registration had failed, is only logged.
		super.onStop();
		Activity act = getOwnerActivity();
		if(act != null){
			try
		    {
	    		if(mHandleSMSReceiver != null)
	    		{
	    			act.unregisterReceiver(mHandleSMSReceiver);
	    		}
	    		if(mSmsContentObserver != null)
	    		{
	    			ContentResolver mContentResolver = act
	    					.getContentResolver();

	    			mContentResolver.unregisterContentObserver(mSmsContentObserver);
	    		}
		    }
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
    
    /**
     * Posts MSG_SELECT_SUB, so the selection runs through onHandleMessage like the other UI steps.
     */
    public void selectSubAccount(String ugid) {
    	sendMessage(MSG_SELECT_SUB, ugid);
	}
    
    /**
     * Both SMS listeners call this. An empty code is dropped; any other code is posted as
     * MSG_SET_CODE to be filled in and submitted.
     */
    public void setCode(String code){
    	if(!StringUtils.isNull(code)){
    		sendMessage(MSG_SET_CODE,code);
    	}
    }
    
    /**
     * Opens only when no login dialog is marked as shown; an instance shown while another is open
     * dismisses itself instead.
     */
    @Override
	public void show(){
    	LogDebugger.println(TAG + " hasShowDialog=" + hasShowDialog);
		if (!hasShowDialog) {
			hasShowDialog = true;
			super.show();
		}else{
			this.dismiss();
		}
	}
    
    /**
     * Observer on the SMS content URI, registered in onCreate and removed in onStop.
     */
    private SmsContentObserver mSmsContentObserver;
    
    /**
     * On every change to the SMS store, reads the newest inbox message and extracts a code the
     * same way the broadcast receiver does.
     */
    public class SmsContentObserver extends ContentObserver
    {
        private Context context;
        
      public SmsContentObserver(Context c, Handler handler)
      {
        super(handler);
        context = c;
      }
     
      // 读取收件箱中最新一条短信的内容
      public String getSmsInPhone()
      {
    	// Queries SMS rows of type 1, newest date first, and returns the body of the first row.
    	// With no rows it returns the placeholder "no result!", which has no marker and is
    	// therefore ignored. A query error is logged, and the text gathered so far is returned.
    	StringBuilder content = new StringBuilder();
        try
        {
	        final String SMS_URI_ALL = "content://sms/";
	        
	        ContentResolver cr = context.getContentResolver();
	        String[] projection = new String[] { "_id", "address", "person",
		      "body", "date", "type" };
		     Uri uri = Uri.parse(SMS_URI_ALL);
		     String selection = "type = ?"; 
		     String[] selectionArgs = new String[]{"1"};
		     String sortOrder = "date desc";
		     Cursor cur = cr.query(uri, projection, selection, selectionArgs, sortOrder);
		     if(cur.moveToFirst()){
		        String name;
		        name = cur.getString(cur.getColumnIndex("body"));
		        content.append(name);
		     }else{
		    	 content.append("no result!");
		     }
		     cur.close();
        }
        catch (Exception e)
        {
            LogDebugger.error("Exception in getSmsInPhone", e.getMessage());
        }
     
        return content.toString();
      }
      
      @Override
      public void onChange(boolean selfChange)
      {
        super.onChange(selfChange);
     
        // The code is up to six characters following the three-character marker 验证码. Example: for
        // the body "验证码123456" the marker is at 0, so ii is 3 and substring(3, 9) gives "123456";
        // a body that ends two characters after the marker gives only those two.
        String smsInPhone = getSmsInPhone();
        if(!StringUtils.isNull(smsInPhone)){
        	if(smsInPhone.indexOf("验证码") >= 0){
        		int ii = smsInPhone.indexOf("验证码")+3;
        		String code = smsInPhone.substring(ii, Math.min(ii+6, smsInPhone.length()));
        		setCode(code);
        	}
        }
      }
    }
    
    /**
     * Handles the SMS_RECEIVED broadcast. Each PDU in the pdus extra is decoded, and each message
     * body is scanned for the marker as the observer does. One text can therefore reach setCode
     * from both listeners; doEnterPhone's busy check stops a second submit from starting while the
     * first is still running.
     */
    private final BroadcastReceiver mHandleSMSReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if("android.provider.Telephony.SMS_RECEIVED".equals(action))
			{
		        Bundle bundle = intent.getExtras(); // 获取短信内容     
		        if (bundle != null)     
		        {     
		            Object[] pdus = (Object[]) bundle.get("pdus"); // 获得短信列表     
		            final SmsMessage[] messages = new SmsMessage[pdus.length];     
		            for (int i = 0; i < pdus.length; i++)     
		            {     
		                messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);     
		            }     
		            for (SmsMessage sms : messages)     
		            { 
		                // 短信的内容   
		            	String msg = sms.getDisplayMessageBody();
		            	if(!StringUtils.isNull(msg)){
		                	if(msg.indexOf("验证码") >= 0){
		                		int ii = msg.indexOf("验证码")+3;
		                		// Math.min keeps the substring inside the body when fewer than six
		                		// characters follow the marker.
		                		String code = msg.substring(ii, Math.min(ii+6, msg.length()));
		                		setCode(code);
		                	}
		                }
		                LogDebugger.println("来信号码："+sms.getDisplayOriginatingAddress()); 
		            }  
		        }
			}
		}
	};
}

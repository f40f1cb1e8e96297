/*
 * Builds a full-screen browser view: an optional toolbar strip of image buttons above a WebView.
 * Button ids and images come from YStateImageManager, which stores each button's image for a state
 * under buttonId * 10 + state. createWebView builds the toolbar first, so hasToolBar is known when
 * the WebView is laid out. Page events from the WebViewClient then enable the stop button while
 * loading and refresh back and forward afterwards. Each change of enabled, pressed or hovered
 * state swaps the button's bitmap.
 */
package com.prirotor.yh01;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class YWebViewLayout extends RelativeLayout {
	private static final int TOOL_PANNEL_ID = 400;
	/**
	 * Kept apart from the 100, 200 and 300 button ids so that findViewById lookups by id cannot
	 * hit the wrong view.
	 */
	private static final int WEBVIEW_ID = 500;
	
	/**
	 * Set only when at least one button was added; the enable helpers do nothing while it is
	 * false.
	 */
	private boolean hasToolBar = false;
	
	public static final int GO_FORWARD_ID = 100;
	public static final int GO_BACK_ID = 200;
	public static final int STOP_LOAD_ID = 300;
	
	public static final int NORMAL_IMAGE_ID = 0;
	public static final int PRESS_IMAGE_ID = 1;
	public static final int HOVER_IMAGE_ID = 2;
	public static final int DISABLE_IMAGE_ID = 3;
	
	public YWebViewLayout(Context context) {
		super(context);
	}
	
	/**
	 * Wires one toolbar button with its click actions, and adds touch or hover image swaps only
	 * when that state's image exists.
	 */
	@SuppressLint("NewApi")
	private ImageButton addImageButton(RelativeLayout parent, Bitmap bmp, int id, int rightid) {
		Log.i("YH", "Add Image:" + id);
		ImageButton button = createImageButton(id, bmp);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// The first button sits at the right edge and each later one goes left of the previous, so
		// the defaults read back, forward, stop from left to right.
		if (rightid < 0)
			params.addRule (RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		else
			params.addRule (RelativeLayout.LEFT_OF, rightid);
		
		parent.addView(button, params);
		// The click switch and the findViewById calls in the state helpers look buttons up by this
		// id.
		button.setId (id);
		button.setClickable(true);
		button.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View view) {
				WebView webView = (WebView) findViewById(WEBVIEW_ID);
				
		        if (webView != null) {
			        switch(view.getId()) {
				        case GO_BACK_ID:
				            if (webView.canGoBack()) {
				                webView.goBack();
				            }
				            // Refreshes both arrow buttons' enabled state from the WebView
				            // history.
				            checkForwardAndBackEnable();
				            break;
				        case GO_FORWARD_ID:
				            if (webView.canGoForward()) {
				                webView.goForward();
				            }
				            checkForwardAndBackEnable();
				            break;
				        case STOP_LOAD_ID:
				            webView.stopLoading();
				            break;
				        default:
				        	break;
			        }
		        }
			}
		});
		
		// Pressed image id, e.g. back button 200 with state 1 is 2001.
		if (YStateImageManager.sharedInstance().hasBitmap(getContext(), id * 10 + PRESS_IMAGE_ID))
		{
			button.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (v instanceof ImageButton) {
						if(event.getAction() == MotionEvent.ACTION_DOWN) {
							setButtonPressed(v.getId(), true); 
						} else if(event.getAction() == MotionEvent.ACTION_UP) {
							setButtonPressed(v.getId(), false); 
						}
					} 
					// Returning false leaves the event unconsumed, so the click listener still
					// fires.
					return false;
				}
			});
		}
		
		// setOnHoverListener exists only from API 14, hence the version check.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && 
			YStateImageManager.sharedInstance().hasBitmap(getContext(), id * 10 + HOVER_IMAGE_ID))
		{
			button.setOnHoverListener(new OnHoverListener() {
				@Override
				public boolean onHover(View v, MotionEvent event) {
					if (v instanceof ImageButton) {
						if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
							setButtonHover(v.getId(), true); 
						} else if(event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
							setButtonHover(v.getId(), false); 
						}
					} 
					return false;
				}
			});
		}
        
        return button;
	}
	
	private void addToolPannel() {
		RelativeLayout pannel = new RelativeLayout(getContext());
		pannel.setBackgroundColor(0xFFFFFFFF);
		
		int rightid = -1;
		int count = 0;
		
		// Slots of -1 are unused, and an id without a normal-state image is skipped, so it neither
		// gets a button nor becomes the anchor for the next one.
		int[] idArray = YStateImageManager.sharedInstance().getIds();
		Log.i("YH", "IDcount:" + idArray.length);
		for(int i = 0; i < idArray.length; ++i) {
			Log.i("YH", "Process id:" + idArray[i]);
			if (idArray[i] < 0)
				continue;
			
			Bitmap bmp = YStateImageManager.sharedInstance().getBitmap(getContext(), idArray[i] * 10 + NORMAL_IMAGE_ID);
			if (bmp == null)
				continue;
			
			addImageButton(pannel, bmp, idArray[i], rightid);
			// The next button is placed left of this one.
			rightid = idArray[i];
			++count;
		}
		
		// With no buttons, no panel is added and the WebView fills the layout from the top.
		if (count == 0)
			return;
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule (RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		addView (pannel, params);
		pannel.setId(TOOL_PANNEL_ID);
		hasToolBar = true;
	}
	
	private void checkForwardAndBackEnable() {
		if (hasToolBar) {
			WebView webView = (WebView) findViewById(WEBVIEW_ID);
			setButtonEnabled (GO_BACK_ID, webView.canGoBack());
			setButtonEnabled (GO_FORWARD_ID, webView.canGoForward());
		}
	}
	
	private ImageButton createImageButton (int id, Bitmap normalimage) {
		ImageButton button = new ImageButton(getContext());
		// Buttons start disabled and show the disabled image, or the normal one when none exists,
		// until page events enable them.
		button.setEnabled(false);
		button.setBackgroundColor(0x00000000);
		
		Bitmap disabledImage = YStateImageManager.sharedInstance().getBitmap(getContext(), id * 10 + DISABLE_IMAGE_ID);
		button.setImageBitmap(disabledImage == null ? normalimage : disabledImage);
		return button;
	}
	
	private void enableStopLoadingButton(boolean bEnabled) {
		if (hasToolBar)
			setButtonEnabled (STOP_LOAD_ID, bEnabled);
	}
	
	private void setButtonBitmap(ImageButton button, int imageid) {
		// A missing state image falls back to the normal image; if even that is missing, the
		// current image stays.
		Bitmap bitmap = YStateImageManager.sharedInstance().getBitmap(getContext(), button.getId() * 10 + imageid);
		if (bitmap == null) {
			if (imageid != NORMAL_IMAGE_ID)
				setButtonBitmap (button, NORMAL_IMAGE_ID);
		} else {
			button.setImageBitmap (bitmap);
		}
	}
	
	private void setButtonEnabled(int id, boolean bEnabled) {
		ImageButton button = (ImageButton) findViewById(id);
		if (button != null) {
			button.setEnabled(bEnabled);
			// Refreshes the image to match the new enabled state.
			setButtonNormal(button);
		}
	}
	
	private void setButtonHover(int id, boolean bHovered) {
		ImageButton button = (ImageButton) findViewById(id);
		if (button != null) {
			if (bHovered) {
				setButtonBitmap(button, HOVER_IMAGE_ID);
			} else {
				setButtonNormal(button);
			}
		}
	}
	
	private void setButtonNormal (ImageButton button) {
		setButtonBitmap(button, button.isEnabled() ? NORMAL_IMAGE_ID : DISABLE_IMAGE_ID);
	}
	
	private void setButtonPressed(int id, boolean bPressed) {
		ImageButton button = (ImageButton) findViewById(id);
		if (button != null) {
			if (bPressed) {
				// A disabled button keeps its disabled image while pressed.
				if (button.isEnabled())
					setButtonBitmap(button, PRESS_IMAGE_ID);
			} else {
				setButtonNormal(button);
			}
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void createWebView(String url) {
		// Must come before the WebView's layout params, which depend on hasToolBar.
		addToolPannel();
		
		WebView webView = new WebView(getContext());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps link navigation inside this WebView; returning true marks the URL as
				// handled here.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageStarted (WebView view, String url, Bitmap favicon) {
				enableStopLoadingButton(true);
			}

			@Override
			public void onPageFinished (WebView view, String url) {
				enableStopLoadingButton(false);
				checkForwardAndBackEnable();
			}
		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(true);
		// Uses cached resources when present, even if expired, and the network otherwise.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLoadsImagesAutomatically(true);
		webView.setFocusable(true);
		webView.loadUrl(url);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Fills the space under the toolbar down to the bottom edge.
		if (hasToolBar) {
			params.addRule (RelativeLayout.BELOW, TOOL_PANNEL_ID);
			params.addRule (RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		} else {
			params.addRule (RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		}
		
		addView (webView, params);
		// Click handlers and checkForwardAndBackEnable find the WebView through this id.
		webView.setId(WEBVIEW_ID);
	}
}

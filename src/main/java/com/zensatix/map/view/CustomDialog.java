package com.zensatix.map.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensatix.map.R;

/**
 * @Description:自定义Dialog
 */
public class CustomDialog extends Dialog {
	
	public CustomDialog(Context context) {
		super(context);
	}
	
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * Left empty so the back key never dismisses or cancels the dialog. Only the button handlers
	 * or the caller can close it.
	 */
	@Override 
	public void onBackPressed() {
		
	}
	
	/**
	 * Collects the text, listeners and content view. Nothing is built until create(), and each
	 * call to create() inflates a new layout and a new dialog.
	 */
	public static class Builder {
		private Context context;
		private String message;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		android.content.DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;
		private boolean isCenter = false;
		
		public Builder(Context context) {
			this.context = context;
		}
		
		/**
		 * Set the Dialog message from String
		 * @param message
		 * 
		 * @return
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		
		/**
		 * Set the Dialog message from resource
		 * @param message
		 * 
		 * @return
		 */
		public Builder setMessage(int message) {
			// The resource must hold unstyled text. getText returns a CharSequence, and this cast
			// expects a plain String.
			this.message = (String) context.getText(message);
			return this;
		}
		
		/**
		 * Set the Dialog message from String
		 * @param message
		 * 
		 * @return
		 */
		public Builder setMessage(String message, boolean isCenter) {
			this.message = message;
			// isCenter only takes effect while a message is set, because create() applies the
			// gravity inside the message branch.
			this.isCenter = isCenter;
			return this;
		}
		
		/**
		 * Set the Dialog message from resource
		 * @param message
		 * 
		 * @return
		 */
		public Builder setMessage(int message, boolean isCenter) {
			this.message = (String) context.getText(message);
			this.isCenter = isCenter;
			return this;
		}
		
		/**
		 * Set the Dialog title from resource
		 * @param title
		 * 
		 * @return
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}
		
		/**
		 * Set the Dialog title from String
		 * @param title
		 * 
		 * @return
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		/**
		 * Set a custom content view for the Dialog.
		 * If a message is set, the contentView is not
		 * added to the Dialog...
		 * @param v
		 * 
		 * @return
		 */
		public Builder setContentView(View v) {
			// Used only when the message is null. If both are set, the message wins and this view
			// is ignored.
			this.contentView = v;
			return this;
		}
		
		/**
		 * Set the positive button resource and it's listener
		 * @param positiveButtonText
		 * 
		 * @return
		 */
		public Builder setPositiveButton(int positiveButtonText, android.content.DialogInterface.OnClickListener positiveButtonClickListener) {
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = positiveButtonClickListener;
			return this;
		}
		
		/**
		 * Set the positive button text and it's listener
		 * @param positiveButtonText
		 * 
		 * @return
		 */
		public Builder setPositiveButton(String positiveButtonText, android.content.DialogInterface.OnClickListener positiveButtonClickListener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = positiveButtonClickListener;
			return this;
		}
		
		/**
		 * Set the negative button resource and it's listener
		 * @param negativeButtonText
		 * 
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText, android.content.DialogInterface.OnClickListener negativeButtonClickListener) {
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = negativeButtonClickListener;
			return this;
		}
		
		/**
		 * Set the negative button text and it's listener
		 * @param negativeButtonText
		 * 
		 * @return
		 */
		public Builder setNegativeButton(String negativeButtonText, android.content.DialogInterface.OnClickListener negativeButtonClickListener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = negativeButtonClickListener;
			return this;
		}
		
		/**
		 * Create the custom dialog
		 */
		public CustomDialog create(boolean isCancelOutside) {
			// isCancelOutside decides only whether a touch outside cancels the dialog. The back
			// key never does, because of onBackPressed.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_normal_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if(isCancelOutside == false) {
				dialog.setCanceledOnTouchOutside(false);
			} else {
				dialog.setCanceledOnTouchOutside(true);
			}
			TextView tvTitle = (TextView) layout.findViewById(R.id.title);
			// A null title hides the title view completely. An empty string still leaves the view
			// visible.
			if (null != title) {
				tvTitle.setText(title);
			} else {
				layout.findViewById(R.id.title).setVisibility(View.GONE);
			}
			// set the positive button
			if (null != positiveButtonText) {
				((Button) layout.findViewById(R.id.positiveButton)).setText(positiveButtonText);
				// With text but no listener, the button is shown but clicking it does nothing, and
				// the dialog stays open.
				if (null != positiveButtonClickListener) {
					((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog is dismissed before the listener runs, so the listener
							// receives a dialog that is already closed.
							dialog.dismiss();
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				// A null text hides the button even if a listener was passed.
				layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			}
			// set the negative button
			if (null != negativeButtonText) {
				((Button) layout.findViewById(R.id.negativeButton)).setText(negativeButtonText);
				if (null != negativeButtonClickListener) {
					((Button) layout.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Same order as the positive button: dismiss first, then notify the
							// listener.
							dialog.dismiss();
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				// A null text hides the button even if a listener was passed.
				layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
			}
			// set the message
			if (null != message) {
				TextView msg = (TextView)layout.findViewById(R.id.message);
				msg.setText(message);
				if (isCenter) {
					msg.setGravity(Gravity.CENTER);
				}
			} else if (null != contentView) {
				// if no message set
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
				((LinearLayout) layout.findViewById(R.id.content)).addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
	
}

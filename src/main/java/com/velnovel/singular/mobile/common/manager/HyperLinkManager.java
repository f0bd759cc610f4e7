/*
 * Builds and shows a dialog whose message carries clickable spans. One span covers an email
 * address and opens a chooser for a mail app. For link types other than 1, a second span covers a
 * localized anchor word and opens NewMessageActivity. showHyperlinkAlertDialog gets its text from
 * getSpannableStringByType, which picks the address and passes it to getClickableSpan to find and
 * mark the ranges in the string resource. The manager holds one dialog reference and one shared
 * close listener, and every click path dismisses the dialog before launching its intent.
 */
package com.velnovel.singular.mobile.common.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.utils.TimeDisplayFormat;
import com.velnovel.singular.mobile.common.view.HyperlinkAlertDialog;
import com.velnovel.singular.mobile.module.inbox.NewMessageActivity;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

public class HyperLinkManager extends BaseModuleManager {

    private static final String TAG = "HyperLinkManager";

    private HyperlinkAlertDialog mHyperlinkAlertDialog;

    private View.OnClickListener mHyperlinkAlertOnclickListener;

    private Application application;

    /**
     * Created on the first getInstance call; later calls ignore their argument and return the same
     * object.
     */
    private static HyperLinkManager sInstance;

    protected HyperLinkManager(Application application) {
        super(application);
        this.application = application;
    }

    public static HyperLinkManager getInstance(Application application) {
        if (sInstance == null) {
            sInstance = new HyperLinkManager(application);
        }
        return sInstance;
    }

    public void showHyperlinkAlertDialog(Context context, int title, int message, int linkType) {
        // Any dialog still showing is closed before the reference is replaced, so only one stays
        // on screen.
        dismissHyperlinkAlertDialog();
        mHyperlinkAlertDialog = null;
        // The close listener is built once and reused by every later dialog.
        if (mHyperlinkAlertOnclickListener == null) {
            mHyperlinkAlertOnclickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissHyperlinkAlertDialog();
                }
            };
        }
        mHyperlinkAlertDialog = new HyperlinkAlertDialog(context, title,
                getSpannableStringByType(context, linkType, message), mHyperlinkAlertOnclickListener);
        mHyperlinkAlertDialog.setCancelable(true);
        mHyperlinkAlertDialog.show();
    }

    /**
     * @param linkType 1：login 2：record 3：inbox
     */
    public SpannableString getSpannableStringByType(Context context, int linkType, int resid) {
        String email = "sales@vendor.example";
        // Types 1 and 2 keep the default address, type 3 switches to the other one, and any other
        // value blanks the address.
        switch (linkType) {
            case 1:
                Loglog.e(TAG, " Login");
                break;
            case 2:
                Loglog.e(TAG, " Record");
                break;
            case 3:
                Loglog.e(TAG, " Inbox");
                email = "support@vendor.example";
                break;
            default:
                email = "";
                break;
        }

        return getClickableSpan(context, linkType, resid, email);
    }

    protected void dismissHyperlinkAlertDialog() {
        if (mHyperlinkAlertDialog != null && mHyperlinkAlertDialog.isShowing()) {
            mHyperlinkAlertDialog.dismiss();
        }
    }

    /**
     * Locates the address and, unless linkType is 1, the anchor word in the resource text, then
     * attaches a mail span and an inbox span to those ranges.
     */
    public SpannableString getClickableSpan(final Context context, final int linkType, int resid, String emailStr) {
        Loglog.e(TAG, "  linkType=" + linkType + "  emailStr=" + emailStr);
        // The language code picks the anchor word. Code 0 searches a two-character word, code 1 a
        // four-letter word, and any other code the four-letter "here".
        int language = TimeDisplayFormat.getInstance().getLocalLanguage(application);
        int emailStart = -1;
        int emailEnd = -1;

        int resStart = -1;
        int resEnd = -1;

        SpannableString spannableString = null;

        if (language == 0) {
            String targetText = context.getString(resid);

            emailStart = targetText.indexOf(emailStr);
            // The end is the start plus the address length; for example, an address found at index
            // 10 with 20 characters spans [10, 30).
            emailEnd = emailStart + emailStr.length();

            // For link type 1 no anchor is searched, so resStart and resEnd stay -1 and are never
            // used.
            if (linkType != 1) {
                resStart = targetText.indexOf("这里");
                resEnd = resStart + 2;// 两个汉字
            }

            spannableString = new SpannableString(targetText);
        } else if (language == 1) {
            String targetText = context.getString(resid);
            emailStart = targetText.indexOf(emailStr);
            emailEnd = emailStart + emailStr.length();

            if (linkType != 1) {
                resStart = targetText.indexOf("aqui");
                resEnd = resStart + 4;// 4 个字母
            }
            spannableString = new SpannableString(targetText);
        } else {
            String targetText = context.getString(resid);
            emailStart = targetText.indexOf(emailStr);
            emailEnd = emailStart + emailStr.length();

            if (linkType != 1) {
                resStart = targetText.indexOf("here");
                resEnd = resStart + 4;// 4 个字母
            }
            spannableString = new SpannableString(targetText);
        }

        ClickableSpan clickableSpanF = new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissHyperlinkAlertDialog();
                Uri uri;
                String[] email;
                // The mail target is chosen again from linkType rather than from emailStr: type 3
                // gets one address and every other type gets the other.
                if (linkType == 3) {
                    uri = Uri.parse("mailto:support@vendor.example");
                    email = new String[]{"support@vendor.example"};
                } else {
                    uri = Uri.parse("mailto:sales@vendor.example");
                    email = new String[]{"sales@vendor.example"};
                }
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                // The address goes into EXTRA_CC as well as into the mailto URI.
                intent.putExtra(Intent.EXTRA_CC, email);
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.choice_of_email)));
            }
        });

        // With INCLUSIVE_EXCLUSIVE, text inserted at the span start joins the span, while text
        // inserted at its end does not.
        spannableString.setSpan(clickableSpanF, emailStart, emailEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        if (linkType != 1) {
            ClickableSpan clickableSpan = new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissHyperlinkAlertDialog();
                    Intent intent = new Intent(context, NewMessageActivity.class);
                    context.startActivity(intent);
                }
            });
            spannableString.setSpan(clickableSpan, resStart, resEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Forwards ClickableSpan.onClick to the wrapped listener, so a span can be built from a plain
     * View.OnClickListener.
     */
    class Clickable extends ClickableSpan implements
            View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
    }

}

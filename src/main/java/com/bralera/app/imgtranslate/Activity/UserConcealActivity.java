/*
 * Presents the user-agreement choice and stores the answer with GlobalPrefs.setUserConceal.
 * Agreeing stores true and finishes. Confirming a refusal stores false and closes the task's
 * activities with finishAffinity. The back icon and the Back and Home key events go through a
 * prompt whose first button opens that same refusal confirmation and whose second button agrees.
 * The one dialog field always holds the dialog most recently shown, so every listener dismisses
 * the dialog that is on screen.
 */
package com.bralera.app.imgtranslate.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralera.app.imgtranslate.R;
import com.bralera.app.imgtranslate.settings.GlobalPrefs;
import com.bralera.app.imgtranslate.dialog.AgreementDialog;

public class UserConcealActivity extends Activity implements View.OnClickListener {

    private ImageView closeButton = null;
    private TextView privacyPolicyText = null;
    private Button agreeButton = null;
    private Button disagreeButton = null;

    /**
     * Reassigned each time a dialog is shown, including inside a listener that opens the nested
     * refusal confirmation.
     */
    private Dialog dialog = null;

    /**
     * Makes this activity the click listener for all four views; onClick tells them apart by view
     * id.
     */
    private void bindViews() {
        closeButton = findViewById(R.id.imageViewBack);
        closeButton.setOnClickListener(this);

        privacyPolicyText = findViewById(R.id.textViewPrivacyPolicy);
        privacyPolicyText.setOnClickListener(this);

        agreeButton = findViewById(R.id.buttonAgree);
        agreeButton.setOnClickListener(this);
        disagreeButton = findViewById(R.id.buttonDisagree);
        disagreeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonDisagree:
                // Refusal confirmation: the first listener only dismisses, leaving the user on
                // this screen to choose again; the second stores false and exits.
                dialog = AgreementDialog.showDialog(UserConcealActivity.this, "很抱歉，不同意用户协议将无法使用我们的APP，是否不同意？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }, R.string.UserConceal_WhetherAllow, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        GlobalPrefs.setUserConceal(UserConcealActivity.this, false);
                        // finish closes this screen, then finishAffinity also finishes the
                        // activities below it in this task that share its affinity, so the app's
                        // screens close together.
                        UserConcealActivity.this.finish();
                        UserConcealActivity.this.finishAffinity();
                    }
                }, R.string.UserConceal_WhetherD_Button_ReSelect);
                break;
            case R.id.buttonAgree:
                // Agreeing stores true and only finishes this screen, returning to the activity
                // below it in the back stack.
                GlobalPrefs.setUserConceal(UserConcealActivity.this, true);
                UserConcealActivity.this.finish();
                break;
            case R.id.textViewPrivacyPolicy:
                // Opens the policy text on top of this screen, so the user comes back to the same
                // choice.
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
            case R.id.imageViewBack:
                // The back icon does not leave directly. Its prompt's first listener swaps itself
                // for the refusal confirmation, and its second agrees exactly as buttonAgree does.
                dialog = AgreementDialog.showDialog(this, "请选择是否同意用户协议？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Dismiss runs before the field is reassigned; after reassignment the
                        // outer dialog could no longer be reached through it.
                        dialog = AgreementDialog.showDialog(UserConcealActivity.this, "很抱歉，不同意用户协议将无法使用我们的APP，是否不同意？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }, R.string.UserConceal_WhetherAllow, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                GlobalPrefs.setUserConceal(UserConcealActivity.this, false);
                                UserConcealActivity.this.finish();
                                UserConcealActivity.this.finishAffinity();
                            }
                        }, R.string.UserConceal_WhetherD_Button_ReSelect);
                    }
                }, R.string.Dialog_Toast_JustAnAgree, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        GlobalPrefs.setUserConceal(UserConcealActivity.this, true);
                        UserConcealActivity.this.finish();
                    }
                }, R.string.Dialog_Button_Beizhu);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_conceal);
        bindViews();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home both show the choice prompt instead of the default action. Returning true
        // consumes the event, so Back does not finish the activity.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                dialog = AgreementDialog.showDialog(this, "请选择是否同意用户协议？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        dialog = AgreementDialog.showDialog(UserConcealActivity.this, "很抱歉，不同意用户协议将无法使用我们的APP，是否不同意？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }, R.string.UserConceal_WhetherAllow, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                GlobalPrefs.setUserConceal(UserConcealActivity.this, false);
                                UserConcealActivity.this.finish();
                                UserConcealActivity.this.finishAffinity();
                            }
                        }, R.string.UserConceal_WhetherD_Button_ReSelect);
                    }
                }, R.string.Dialog_Toast_JustAnAgree, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        GlobalPrefs.setUserConceal(UserConcealActivity.this, true);
                        UserConcealActivity.this.finish();
                    }
                }, R.string.Dialog_Button_Beizhu);
                return true;
            default:
                // Every other key keeps the default handling.
                return super.onKeyDown(keyCode, event);
        }
    }

    private void initData() {

    }
}

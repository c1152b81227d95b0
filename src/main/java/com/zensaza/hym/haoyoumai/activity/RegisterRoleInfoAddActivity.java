/*
 * Collects a store's supplementary registration details and a buyer role, then posts them to the
 * server. initView pre-fills the fields and a rejection reason from the launching Intent. It also
 * gives the three role checkboxes one listener class that keeps them mutually exclusive and
 * records the chosen role in checkRoleid and checkBoxName. onClick reads those fields, checks the
 * inputs each role requires and asks for confirmation in a dialog before calling
 * userRegisterInfoAdd. A successful reply opens LoginActivity and closes this screen, and any
 * other reply shows the server's message.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.customviews.CustomBaseDialog;
import com.zensaza.hym.haoyoumai.entity.RegisterEntity;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class RegisterRoleInfoAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag for the request's error and raw response.
     */
    private final String INFO = "===补充门店信息===";
    private EditText storeNameEt;
    private EditText juridicalPersonNameEt;
    private EditText businessLicenceEt;
    private EditText storeAddressEt;
    private Button registerBtn;
    private TextView statusreasonEt;
    private LinearLayout statusreasonline;
    private TextView statusreasonTextEt;
    /**
     * Role checkboxes in layout order; the index plus one becomes the role id sent to the server,
     * so checkbox1 is role 1.
     */
    CheckBox[] checkBoxes = new CheckBox[3];
    private TextView textbitianTx1;
    private TextView textbitianTx2;
    private TextView textbitianTx3;
    private TextView textbitianTx4;
    private TextView storeAddressTx;
    private LinearLayout linearregisterId;
    /**
     * Empty until a box is checked, and onClick refuses to continue while it is empty; once set it
     * holds "1", "2" or "3".
     */
    private String checkRoleid = "";
    private String checkBoxName = "";
    /**
     * Rejection reason passed in by the caller; it is shown on screen and also sent back with the
     * request unchanged.
     */
    private String statusReason = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views that initView looks up with findViewById can only be found once this layout is
        // set.
        setContentView(R.layout.activity_register_roleinfo);
        setTitle("补充门店信息");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        storeNameEt = (EditText) findViewById(R.id.store_name);
        juridicalPersonNameEt = (EditText) findViewById(R.id.juridical_person_name);
        businessLicenceEt = (EditText) findViewById(R.id.business_licence);
        storeAddressEt = (EditText) findViewById(R.id.store_address);
        registerBtn = (Button) findViewById(R.id.register_btnId2);
        statusreasonTextEt = (TextView) findViewById(R.id.statusreasonText);
        statusreasonline = (LinearLayout) findViewById(R.id.statusreasonline);
        statusreasonEt = (TextView) findViewById(R.id.statusreason);
        linearregisterId = (LinearLayout) findViewById(R.id.linearregisterId);

        //初始化checkbox
        checkBoxes[0] = (CheckBox) findViewById(R.id.checkbox1);
        checkBoxes[1] = (CheckBox) findViewById(R.id.checkbox2);
        checkBoxes[2] = (CheckBox) findViewById(R.id.checkbox3);

        textbitianTx1 = (TextView) findViewById(R.id.textbitian1);
        textbitianTx2 = (TextView) findViewById(R.id.textbitian2);
        textbitianTx3 = (TextView) findViewById(R.id.textbitian3);
        textbitianTx4 = (TextView) findViewById(R.id.textbitian4);
        storeAddressTx = (TextView) findViewById(R.id.store_address_text);


        // These extras come from the screen that started this one; getStringExtra returns null for
        // any extra that is absent.
        String storeName = this.getIntent().getStringExtra("storeName");
        String juridicalPersonName = this.getIntent().getStringExtra("juridicalPersonName");
        String businessLicence = this.getIntent().getStringExtra("businessLicence");
        String storeAddress = this.getIntent().getStringExtra("storeAddress");
        statusReason = this.getIntent().getStringExtra("statusReason");
        Log.e("123",""+statusReason);
        // If at least one of the four values is present, all four fields are written together,
        // including any that are absent.
        if (!StringUtils.isEmpty(storeName) || !StringUtils.isEmpty(juridicalPersonName) || !StringUtils.isEmpty(businessLicence) || !StringUtils.isEmpty(storeAddress)) {
            storeNameEt.setText(storeName);
            juridicalPersonNameEt.setText(juridicalPersonName);
            businessLicenceEt.setText(businessLicence);
            storeAddressEt.setText(storeAddress);
        }
        // The container height is in pixels: 1500 when a rejection reason has to be shown, 1400
        // otherwise.
        ViewGroup.LayoutParams linearParams = linearregisterId.getLayoutParams();

        // The reason label and reason row stay as the layout declares them unless a reason was
        // passed in.
        if (!StringUtils.isEmpty(statusReason)) {

            linearParams.height = 1500;
            linearregisterId.setLayoutParams(linearParams);
            statusreasonTextEt.setVisibility(View.VISIBLE);
            statusreasonline.setVisibility(View.VISIBLE);
            statusreasonEt.setText(statusReason);

        } else {

            linearParams.height = 1400;
        }
        linearregisterId.setLayoutParams(linearParams);
        // Each box gets its own listener instance, but all of them act on the shared checkBoxes
        // array and role fields.
        checkBoxes[0].setOnCheckedChangeListener(new onCheckBoxListener());
        checkBoxes[1].setOnCheckedChangeListener(new onCheckBoxListener());
        checkBoxes[2].setOnCheckedChangeListener(new onCheckBoxListener());

        registerBtn.setOnClickListener(this);
    }

    /**
     * Makes the three boxes behave like radio buttons and adjusts the required-field markers and
     * the address wording to the chosen role.
     */
    private class onCheckBoxListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Clearing the checked box does nothing here, so checkRoleid and checkBoxName keep the
            // last role chosen.
            if (isChecked) {
                for (int i = 0; i < checkBoxes.length; i++) {
                    // The box that fired is found by comparing label text, not by object identity.
                    if (checkBoxes[i].getText().toString().equals(compoundButton.getText().toString())) {
                        // Marker visibility per role: the large-buyer label shows all four
                        // markers, the small and medium label hides the third, and the personal
                        // label hides the first and third; the personal label also switches the
                        // address label and hint to its own strings.
                        if (checkBoxes[i].getText().toString().startsWith("大采购商") ) {
                            textbitianTx1.setVisibility(View.VISIBLE);
                            textbitianTx2.setVisibility(View.VISIBLE);
                            textbitianTx3.setVisibility(View.VISIBLE);
                            textbitianTx4.setVisibility(View.VISIBLE);
                            storeAddressTx.setText(R.string.register_stroe_address);
                            storeAddressEt.setHint(R.string.identifyProve_store_address_hint);
                        }
                        if (checkBoxes[i].getText().toString().startsWith("中,小采购商") ) {
                            textbitianTx1.setVisibility(View.VISIBLE);
                            textbitianTx2.setVisibility(View.VISIBLE);
                            textbitianTx3.setVisibility(View.GONE);
                            textbitianTx4.setVisibility(View.VISIBLE);
                            storeAddressTx.setText(R.string.register_stroe_address);
                            storeAddressEt.setHint(R.string.identifyProve_store_address_hint);
                        }
                        if (checkBoxes[i].getText().toString().startsWith("个人采购商")) {
                            textbitianTx1.setVisibility(View.GONE);
                            textbitianTx2.setVisibility(View.VISIBLE);
                            textbitianTx3.setVisibility(View.GONE);
                            textbitianTx4.setVisibility(View.VISIBLE);
                            storeAddressTx.setText(R.string.register_stroe_graddress);
                            storeAddressEt.setHint(R.string.identifyProve_store_graddress_hint);

                        }
                        // The box is already checked when this runs, so setChecked(true) fires no
                        // further callback.
                        checkBoxes[i].setChecked(true);
                        // For example, checking checkbox3 stores role id "3" and that box's label,
                        // which onClick later validates and shows in the confirmation.
                        checkRoleid = String.valueOf(i + 1);
                        checkBoxName = checkBoxes[i].getText().toString();
                        Log.i("====checkBox====", checkBoxes[i].getText().toString());
                        Log.i("====checkRoleid===", String.valueOf(i + 1));

                    } else {
                        // Unchecking the other boxes calls this listener again with isChecked false, which
                        // the outer if ignores. That is what keeps this loop from recursing.
                        checkBoxes[i].setChecked(false);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        final String storeName = storeNameEt.getText().toString().trim();
        final String juridicalPersonName = juridicalPersonNameEt.getText().toString().trim();
        final String businessLicence = businessLicenceEt.getText().toString().trim();
        final String storeAddress = storeAddressEt.getText().toString().trim();
        // The account is the phone number passed in by the caller, not something typed on this
        // screen.
        final String m_account = this.getIntent().getStringExtra("phone");

        if (checkRoleid.equals("")) {
            ToastCommonUtils.showCommonToast(RegisterRoleInfoAddActivity.this,"请选择批发商角色");
            return;
        }
        // Required fields depend on the role: role 1 needs all four fields, role 2 allows an empty
        // business licence, and role 3 needs only the address; every role needs the account.
        // Inputs are trimmed first, so whitespace-only input counts as empty.
        if (checkRoleid.equals("1") && (storeName.equals("") || juridicalPersonName.equals("") || businessLicence.equals("") || storeAddress.equals("") || m_account.equals(""))) {
            ToastCommonUtils.showCommonToast(RegisterRoleInfoAddActivity.this,"大采购商请完善必填信息");
            return;
        } else if (checkRoleid.equals("2") && (storeName.equals("") || juridicalPersonName.equals("") || storeAddress.equals("") || m_account.equals(""))) {
            ToastCommonUtils.showCommonToast(RegisterRoleInfoAddActivity.this,"中小采购商请完善必填信息");
            return;
        } else if (checkRoleid.equals("3") && (storeAddress.equals("") || m_account.equals(""))) {
            ToastCommonUtils.showCommonToast(RegisterRoleInfoAddActivity.this,"个人采购商请完善必填信息");
            return;
        }
        // Nothing is sent until the user confirms the chosen role by name; cancelling only closes
        // the dialog and keeps the form as it is.
        final CustomBaseDialog dialog = new CustomBaseDialog(this);
        dialog.setContent("角色确定为" + checkBoxName + "？");
        dialog.setCustomOnClickListener(new CustomBaseDialog.OnCustomDialogListener() {
            @Override
            public void setYesOnclick() {
                // The values were captured as final locals at click time, so edits made while the
                // dialog is open are not sent.
                userRegisterInfoAdd(storeName, juridicalPersonName, businessLicence, storeAddress, m_account, checkRoleid, statusReason);
                dialog.dismiss();
            }

            @Override
            public void setNoOnclick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void userRegisterInfoAdd(final String storeName, final String juridicalPersonName, final String businessLicence,
                                     final String storeAddress, final String m_account, final String checkRoleid, String statusReason) {
        // Every parameter is prefixed with an empty string, which turns a null argument into the
        // text null rather than leaving it out.
        OkHttpUtils.post().url("https://app.shop.example/index.php/Api/Member/register_info_add")
                .addParams("m_account", "" + m_account)
                .addParams("store_name", "" + storeName)
                .addParams("juridical_person_name", "" + juridicalPersonName)
                .addParams("business_licence", "" + businessLicence)
                .addParams("store_address", "" + storeAddress)
                .addParams("roleId", "" + checkRoleid)
                .addParams("statusReason", "" + statusReason)
                .build()
                .execute(new StringCallback() {
                    // A network failure is only logged; the user gets no message, and the form
                    // stays open so the button can be pressed again.
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i(INFO, "" + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("===m_account===", "" + m_account + "," + storeName + "," + juridicalPersonName + "," + businessLicence + "," + storeAddress + "," + checkRoleid);
                        Log.i(INFO, "" + response);
                        // An empty body is ignored, and a body that is not valid JSON for
                        // RegisterEntity has its stack trace printed and is otherwise ignored.
                        if (!StringUtils.isEmpty(response)) {
                            RegisterEntity registerEntity;
                            try {
                                registerEntity = new Gson().fromJson(response, RegisterEntity.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                return;
                            }
                            // Success is decided by the flag field matching
                            // RequestResult.RESULT_YES; in both outcomes the server's message is
                            // shown as a toast.
                            if (RequestResult.RESULT_YES.equals(registerEntity.getFlag())) {
                                ToastCommonUtils.showCommonToast(RegisterRoleInfoAddActivity.this,"" + registerEntity.getMessage());
                                Intent intent = new Intent(RegisterRoleInfoAddActivity.this,LoginActivity.class);
                                startActivity(intent);
                                // Finishing removes this screen from the back stack, so pressing
                                // Back on the login screen does not return to the form.
                                finish();
                            } else {
                                ToastCommonUtils.showCommonToast(RegisterRoleInfoAddActivity.this,"" + registerEntity.getMessage());
                            }
                        }
                    }
                });

    }

    @Override
    protected Activity getMyContext() {
        // Returns this activity itself as the context.
        return this;
    }
}

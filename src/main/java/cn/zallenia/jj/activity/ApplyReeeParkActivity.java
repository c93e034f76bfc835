/*
 * Lets the user send a free-text application to a stadium whose id and name arrive as intent
 * extras. A text watcher caps the text at maxNum characters, shows how many remain and enables the
 * next-step button only while the field is non-empty. On submit, the text must be non-blank after
 * trimming and the typed captcha must match VerifyCode. Then the presenter is resumed and asked to
 * apply. Built with this activity as its view, the presenter has access to the team, stadium and
 * text getters. The outcome comes back through deliverResult, which pauses the presenter again.
 */
package cn.zallenia.jj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.event.ApplyResponse;
import cn.zallenia.jj.g.presentation.TeamStadiumView;
import cn.zallenia.jj.presenter.ApplyStadiumPresenter;
import cn.zallenia.jj.util.DialogHelper;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.util.ToastUtil;
import cn.zallenia.jj.widget.VerifyCode;

public class ApplyReeeParkActivity extends BaseActivity implements View.OnClickListener, TeamStadiumView {
	private ApplyStadiumPresenter presenter;
	private EditText  contentEdit;
	private TextView inputMaxNumText;
	/**
	 * Character limit; the counter shows maxNum minus the current length, e.g. 30 typed characters
	 * show 70.
	 */
	private int maxNum = 100;
	/**
	 * Set in beforeTextChanged and read in afterTextChanged to decide whether the edit exceeded
	 * maxNum.
	 */
	private CharSequence lastText;
	private String stadiumId;
	private String stadiumName;
	private View nextStepButton;
	private EditText verifyCodeInput;
	private VerifyCode verifyCodeView;
	private TextView changeCodeButton;

	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleLeftLayout.setVisibility(View.VISIBLE);
		titleLeftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ApplyReeeParkActivity.this.finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_apply_reee_park);

		Intent intent = getIntent();
		// The extras use the keys "statium_id" and "statium_name"; the name becomes the title and
		// the id is returned by getStadiumId.
		stadiumId = intent.getStringExtra("statium_id");
		stadiumName = intent.getStringExtra("statium_name");
		titleText.setText(stadiumName);
		
		presenter = new ApplyStadiumPresenter(this);
		
		contentEdit = (EditText)findViewById(R.id.apply_content_edit);
		inputMaxNumText = (TextView)findViewById(R.id.input_max_num);
		inputMaxNumText.setText("" + maxNum);
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				lastText = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only emptiness is checked here, so a spaces-only entry enables the button, but
				// submitApply rejects it after trimming.
				if (s.length() > 0) {
					nextStepButton.setBackgroundColor(getResources().getColor(R.color.title_bg_color));
					nextStepButton.setClickable(true);
				} else {
					nextStepButton.setBackgroundColor(getResources().getColor(R.color.button_grey));
					nextStepButton.setClickable(false);
				}
				int left = maxNum - s.length();
				inputMaxNumText.setText("" + left);
				int selection = contentEdit.getSelectionStart();
				// When over the limit, removes the character just before the cursor, rewrites the
				// field and moves the cursor to the end.
				if (lastText.length() > maxNum) {
					s.delete(selection -1, selection);
					contentEdit.setText(s.toString());
					contentEdit.setSelection(s.length());
				}
			}
		});
		
		// The button starts grey and unclickable until the watcher sees text.
		nextStepButton = findViewById(R.id.next_step);
		nextStepButton.setOnClickListener(this);
		nextStepButton.setBackgroundColor(getResources().getColor(R.color.button_grey));
		nextStepButton.setClickable(false);
		
		verifyCodeInput = (EditText)findViewById(R.id.verify_code_input);
		verifyCodeView = (VerifyCode)findViewById(R.id.verify_code_view);
		changeCodeButton = (TextView)findViewById(R.id.change_code);
		changeCodeButton.setOnClickListener(this);
		
	}

	@Override
	public void deliverResult(ApplyResponse response) {
		// A code of 1 means accepted: a one-button dialog closes the screen. Any other code shows
		// the server message as a toast.
		if (response.code == 1) {
			DialogHelper.showOneButtonDialog(this, "", "申请已提交，请等待球场管理员审核", "完成", new Runnable() {
				@Override
				public void run() {
					ApplyReeeParkActivity.this.finish();
				}
			});
		} else {
			ToastUtil.show(this, response.message);
		}
		// Runs on both branches, pairing with the onResume call in submitApply.
		presenter.onPause();
	}

	@Override
	public String getTeamId() {
		// The team id comes from the stored preference "key_last_team", not from the intent.
		return PreferenceHelper.getInstance().getString("key_last_team");
	}

	@Override
	public String getStadiumId() {
		return stadiumId;
	}

	@Override
	public String getApplyInfo() {
		return contentEdit.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.next_step:
			submitApply();
			break;
			case R.id.change_code:
				verifyCodeView.refresh();
				break;
			default:
		}
	}

	/**
	 * Checks run in order: empty text first, then the captcha. The presenter is resumed and asked
	 * to apply only when both pass.
	 */
	private void submitApply() {
		if (TextUtils.isEmpty(getApplyInfo())) {
			ToastUtil.show(this, "申请信息不能为空");
		} else if (!verifyCodeView.verify(verifyCodeInput.getText().toString().trim())) {
			ToastUtil.show(this, "验证码有误，请重新输入");
		} else {
			presenter.onResume();
			presenter.apply();
		}
	}
}

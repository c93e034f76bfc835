/*
 * Shows a team's verification code with a copy button and a button that either renews the code or
 * fetches the current one. loadCode reads the last team id from preferences and calls
 * RefreshCodePresenter, choosing the call by refreshMode. deliverResult shows the returned code
 * and sets refreshMode from the response's manager flag, so each result decides which call the
 * next button press makes. onRefresh resets the mode to fetch-only and reloads.
 */
package cn.zallenia.jj.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.event.RefreshCodeEvent;
import cn.zallenia.jj.listener.RefreshListener;
import cn.zallenia.jj.presenter.RefreshCodePresenter;
import cn.zallenia.jj.g.presentation.RefreshCodeView;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.util.ToastUtil;

public class VerificationCodeFragment extends BaseFragment implements View.OnClickListener, RefreshListener, RefreshCodeView {
    private String paramOne;
    private String paramTwo;

    private TextView refreshButton;
    private TextView copyButton;
    private TextView codeText;

    private RefreshCodePresenter presenter;
    /**
     * The field starts at 0, so the first load after the view is created always fetches the
     * current code.
     */
    private int refreshMode;//1: manager may refresh the code, 0: only fetch the current code


    public VerificationCodeFragment() {
    }

    public static VerificationCodeFragment newInstance(String param1, String param2) {
        VerificationCodeFragment fragment = new VerificationCodeFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paramOne = getArguments().getString("param1");
            paramTwo = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verification_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before loadCode runs at the end of this method, because
        // loadCode calls it.
        presenter = new RefreshCodePresenter(this);

        refreshButton = (TextView) view.findViewById(R.id.refresh_btn);
        refreshButton.setOnClickListener(this);
        copyButton = (TextView) view.findViewById(R.id.copy_btn);
        copyButton.setOnClickListener(this);

        codeText = (TextView) view.findViewById(R.id.code_tv);
        loadCode();
    }

    @Override
    public void deliverResult(RefreshCodeEvent event) {
        // A code of 1 marks success; any other code only shows the event's message in a toast and
        // leaves refreshMode and the shown code as they were.
        if(event.code == 1){
            // Example: a first load with mode 0 calls loadTeamCode; if that response has manager
            // true, the mode becomes 1 and the next press calls refreshCode, whose data
            // RefreshCodePresenter marks as manager, so the mode stays 1.
            if(event.data.manager){
                refreshMode = 1;
                refreshButton.setText("刷新验证码");
            }else {
                refreshMode = 0;
                refreshButton.setText("获取最新验证码");
            }
            codeText.setText(event.data.code);
        }else {
            ToastUtil.show(getActivity(), event.message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.copy_btn:
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text codeText currently shows as plain text with the label "text",
                // then confirms with a toast.
                ClipData clipData = ClipData.newPlainText("text", codeText.getText());
                clipboard.setPrimaryClip(clipData);
                ToastUtil.show(getActivity(), "已复制");
                break;
            case R.id.refresh_btn:
                loadCode();
                break;
        }
    }

    private void loadCode(){
        String teamId = PreferenceHelper.getInstance().getString("key_last_team");
        // Without a saved team id nothing is requested and the shown code stays unchanged.
        if(!TextUtils.isEmpty(teamId)){
            // presenter.onResume is called before each request is made.
            presenter.onResume();
            if(refreshMode == 1) {
                presenter.refreshCode(teamId);
            } else {
                presenter.loadTeamCode(teamId);
            }
        }
    }

    @Override
    public void onRefresh(String teamId) {
        // Resetting to 0 first makes this reload fetch the current code instead of renewing it;
        // the teamId argument is not used, because loadCode reads the id from preferences again.
        refreshMode = 0;
        loadCode();
    }
}

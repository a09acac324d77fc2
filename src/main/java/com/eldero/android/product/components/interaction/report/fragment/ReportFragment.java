/*
 * Sends a free-text report. onViewCreated reads the arguments to set the title and keep the
 * optional InfoEntity. The send click checks the text, posts it with app and device fields through
 * xUtils, and reads the reply with SuggestionParser. The entity field links both steps, supplying
 * the title shown and the titleid posted.
 */
package com.eldero.android.product.components.interaction.report.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.widget.ToastUtil;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.interaction.suggestion.data.SuggestionParser;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 上报: a text, about the "entity" argument (an InfoEntity) when one is handed in, posted to the
 * portal with the device id. Success closes the form; in the side menu it only clears the text.
 */
@ContentView(R.layout.report_fragment)
public class ReportFragment extends BaseFragment {

    @ViewInject(R.id.report_title)
    private TextView titleText;
    @ViewInject(R.id.report_content)
    private EditText contentEdit;

    /**
     * Set in onViewCreated; null when no entity argument was handed in.
     */
    private InfoEntity entity;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // A missing arguments bundle leaves both title and entity null.
        String title = args == null ? null : args.getString("title");
        entity = args == null ? null : (InfoEntity) args.getSerializable("entity");
        // An entity's title wins over any "title" argument.
        if (entity != null) {
            title = entity.getInfoTitle();
        }
        // A null or empty title leaves the layout's own title text in place.
        if (title != null && !"".equals(title)) {
            titleText.setText(title);
        }
    }

    @Event(R.id.report_send)
    private void sendClick(View v) {
        // Captured before the request so both callbacks use the activity the click came from.
        final Activity activity = getActivity();
        // Trimmed, so text of only spaces counts as empty and is refused with a toast.
        String content = contentEdit.getText().toString().trim();
        if ("".equals(content)) {
            ToastUtil.getInstance().showToast("请输入上报内容", activity);
            return;
        }
        RequestParams params = new RequestParams(ApiUrlBuilder.getInstance().getReportUrl());
        params.addBodyParameter("siteId", AppConfig.siteId);
        params.addBodyParameter("clientType", AppConfig.clientType);
        params.addBodyParameter("uuid", AppConfig.deviceId);
        params.addBodyParameter("version", AppConfig.versionName);
        // An empty titleid is posted when the report concerns no entity.
        params.addBodyParameter("titleid", entity == null ? "" : entity.getInfoId());
        params.addBodyParameter("content", content);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Null for an error answer, unreadable JSON or a key other than "1"; for an error
                // answer the parser has already toasted its message.
                String message = new SuggestionParser(activity, null).parseSubmitResult(result);
                if (message == null) {
                    // Sends the failure to the same data-error toast as a network error.
                    onError(null, false);
                    return;
                }
                ToastUtil.getInstance().showToast(message, activity);
                // Keeps a SlideMenuActivity host open and only clears the text; any other host,
                // such as ReportSendActivity, is finished.
                if (activity instanceof SlideMenuActivity) {
                    contentEdit.setText("");
                } else {
                    activity.finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // ex is null when reached from onSuccess; it is not read here.
                ToastUtil.getInstance().showToast(activity.getString(R.string.data_error), activity);
            }

            // Cancellation and completion need no action.
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}

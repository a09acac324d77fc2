/*
 * Shows the solicitation list and, on a tap, switches this same screen to a detail pane instead of
 * opening a new one. onViewCreated builds both adapters and asks SuggestionLoader for the list,
 * and every loader reply comes back through one Handler keyed by what. The field current ties the
 * flow together: suggestionClick sets it and starts the page and opinion loads, backClick clears
 * it, and the handler drops page and submit replies while it is null. submitClick and
 * refreshOpinions read current's id, so they rely on suggestionClick having run first.
 */
package com.eldero.android.product.components.base.topic.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.utils.ViewFinder;
import com.eldero.android.platform.widget.ToastUtil;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.CommonAdapter;
import com.eldero.android.product.application.control.adapter.OpinionAdapter;
import com.eldero.android.product.application.opinion.model.OpinionItem;
import com.eldero.android.product.components.interaction.suggestion.data.SuggestionDetail;
import com.eldero.android.product.components.interaction.suggestion.data.SuggestionLoader;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 民意征集: the solicitations; a tap shows one's page with the opinions given and a form to give
 * one. Arguments: "title" (and resourceid, orderType, issearch, which the portal's list ignores).
 */
@ContentView(R.layout.topic_fragment)
public class TopicFragment extends BaseFragment {

    @ViewInject(R.id.topic_title)
    private TextView titleText;
    @ViewInject(R.id.topic_list)
    private ListView listView;
    @ViewInject(R.id.topic_detail)
    private View detailLayout;
    @ViewInject(R.id.topic_web)
    private WebView webView;
    @ViewInject(R.id.topic_opinions)
    private ListView opinionList;
    @ViewInject(R.id.topic_name)
    private EditText nameEdit;
    @ViewInject(R.id.topic_opinion)
    private EditText opinionEdit;

    /**
     * The list adapter holds this same list, so the handler refills it in place and then notifies.
     */
    private final List<SuggestionDetail> suggestions = new ArrayList<SuggestionDetail>();
    private CommonAdapter<SuggestionDetail> listAdapter;
    private OpinionAdapter opinionAdapter;
    private SuggestionLoader loader;
    /** The solicitation shown, or null while the list is. */
    private SuggestionDetail current;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            titleText.setText(getArguments().getString("title"));
        }
        // Each row shows the title over the content, in the platform two-line layout.
        listAdapter = new CommonAdapter<SuggestionDetail>(getActivity(), suggestions, android.R.layout.simple_list_item_2) {
            @Override
            public void bindHolder(ViewFinder holder, SuggestionDetail item) {
                ((TextView) holder.getView(android.R.id.text1)).setText(item.getTitle());
                ((TextView) holder.getView(android.R.id.text2)).setText(item.getContent());
            }
        };
        listView.setAdapter(listAdapter);
        opinionAdapter = new OpinionAdapter(getActivity(), new ArrayList<OpinionItem>());
        opinionList.setAdapter(opinionAdapter);
        // handler is a field set at construction, so it already exists when the loader takes it
        // here.
        loader = new SuggestionLoader(getActivity(), handler);
        loader.sendRequest(new RequestParams(ApiUrlBuilder.getInstance().getSuggestionListUrl()),
                SuggestionLoader.REQUEST_LIST);
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A list reply replaces the whole list; a null obj keeps the old rows.
            if (msg.what == SuggestionLoader.REQUEST_LIST && msg.obj != null) {
                suggestions.clear();
                suggestions.addAll((List<SuggestionDetail>) msg.obj);
                listAdapter.notifyDataSetChanged();
            } else if (msg.what == SuggestionLoader.MSG_PAGE_LOADED && current != null
                    && msg.arg1 == suggestions.indexOf(current)) {
                // A page is used only if arg1 equals the current solicitation's index in the list,
                // so a page for an earlier tap that arrives after another tap or back is dropped.
                webView.loadDataWithBaseURL(null, (String) msg.obj, "text/html", "utf-8", null);
            } else if (msg.what == SuggestionLoader.REQUEST_OPINIONS && msg.obj != null) {
                // Opinions replace the adapter's items; a null obj leaves the shown ones in place.
                opinionAdapter.setItems((ArrayList<OpinionItem>) msg.obj);
            } else if (msg.what == SuggestionLoader.REQUEST_SUBMIT) {
                // A refused submit has been toasted by the parser; obj is then null.
                if (msg.obj != null && current != null) {
                    ToastUtil.getInstance().showToast((String) msg.obj, getActivity());
                    // After an accepted submit the opinion box is cleared, the name is kept, and
                    // the opinions are reloaded from page one.
                    opinionEdit.setText("");
                    refreshOpinions();
                }
            }
        }
    };

    @Event(value = R.id.topic_list, type = AdapterView.OnItemClickListener.class)
    private void suggestionClick(AdapterView<?> parent, View view, int position, long id) {
        // current must be set before the loads below, which read its id.
        current = suggestions.get(position);
        listView.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
        // Old opinions are cleared first so the previous solicitation's do not show while the new
        // ones load.
        opinionAdapter.setItems(new ArrayList<OpinionItem>());
        // The position is passed so that the page reply's arg1 can be matched against current.
        loader.loadSuggestion(position, current.getId());
        refreshOpinions();
    }

    @Event(R.id.topic_back)
    private void backClick(View v) {
        // Clearing current makes the handler ignore late page and submit replies.
        current = null;
        detailLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Event(R.id.topic_submit)
    private void submitClick(View v) {
        String opinion = opinionEdit.getText().toString().trim();
        // The input is trimmed first, so a blank or spaces-only opinion is refused with a toast
        // and nothing is sent.
        if ("".equals(opinion)) {
            ToastUtil.getInstance().showToast("请输入您的意见", getActivity());
            return;
        }
        // The name may be empty, and the fourth argument is always sent empty.
        loader.submitOpinion(current.getId(), current.getTitle(), nameEdit.getText().toString().trim(), "", opinion);
    }

    private void refreshOpinions() {
        // Asks for page 1 of the current solicitation's opinions, pageSize rows, with the other
        // filters empty.
        loader.saveAndRefresh(current.getId(), 1, "", "", "", "", AppConfig.pageSize);
    }
}

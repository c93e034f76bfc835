/*
 * Shows the current team's tag types and hides any type whose user-available flag is 0. It loads
 * once when the view is created, and again whenever onRefresh is called. The team id is never
 * passed in. Each load reads it from preferences under "key_last_team", so a team stored there by
 * another screen is picked up on the next load.
 */
package cn.zallenia.jj.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zallenia.jj.R;
import cn.zallenia.jj.adapter.TagLibAdapter;
import cn.zallenia.jj.event.TagListEvent;
import cn.zallenia.jj.g.presentation.TagTypesView;
import cn.zallenia.jj.listener.RefreshListener;
import cn.zallenia.jj.presenter.TagsPresenter;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.util.ToastUtil;
import cn.zallenia.jj.model.TagType;

import java.util.ArrayList;
import java.util.Iterator;

public class TagLibFragment extends ListFragment implements RefreshListener,TagTypesView {


    private String param1;
    private String param2;

    private TagLibAdapter tagAdapter;
    private TagsPresenter presenter;

    public static TagLibFragment newInstance(String param1, String param2) {
        TagLibFragment fragment = new TagLibFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public TagLibFragment() {
        // Required empty public constructor
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tag_lib, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        tagAdapter = new TagLibAdapter();
        setupList(view,tagAdapter);
        // The presenter must exist before loadPage(0) on the next line, because loadPage calls it.
        presenter = new TagsPresenter(this);
        loadPage(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter follows the fragment's lifecycle here. loadPage also calls
        // presenter.onResume before each request.
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void loadPage(int page) {
        super.loadPage(page);
        // The id is read fresh on every load. If nothing is stored (null or empty), no request is
        // sent and the list stays as it is.
        String teamId = PreferenceHelper.getInstance().getString("key_last_team");
        if(!TextUtils.isEmpty(teamId)){
            presenter.onResume();
            presenter.loadTags(teamId);
        }
    }

    @Override
    public void onRefresh(String team) {
        // The team argument is ignored. loadPage reads the id from preferences, so callers must
        // store the new id there before notifying.
        loadPage(0);
    }

    @Override
    public void deliverResult(TagListEvent event) {
        loadFinish();
        if(event.code==1){
            // A null list changes nothing and shows no toast.
            if(event.data.tagTypeList!=null){
                ArrayList<TagType> tagTypes = event.data.tagTypeList;
                // Removing through the iterator avoids the ConcurrentModificationException that a
                // remove inside a for-each would throw. The event's own list is filtered in place.
                // For example, [A(1), B(0), C(1)] becomes [A, C].
                Iterator<TagType> it = tagTypes.iterator();
                while (it.hasNext()) {
                    TagType tagType = it.next();
                    if(tagType.getUserAvailable()==0){
                        it.remove();
                    }
                }
                tagAdapter.setItems(tagTypes);
            }
        }else{
            ToastUtil.show(getActivity(),event.message);
        }
    }
}

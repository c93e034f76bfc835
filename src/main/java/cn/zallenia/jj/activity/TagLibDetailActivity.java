/*
 * Read-only list of tags handed in by the caller. Intent extra "params1" holds a serialized
 * ArrayList of Tag and "params2" holds the title. No request is made, and the adapter shows
 * exactly what was passed.
 */
package cn.zallenia.jj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zallenia.jj.R;
import cn.zallenia.jj.adapter.TagLibDetailAdapter;
import cn.zallenia.jj.model.Tag;

import java.util.ArrayList;

/**
 * 显示标签
 */

public class TagLibDetailActivity extends BaseActivity {
    private RecyclerView tagRecyclerView;
    private TagLibDetailAdapter tagAdapter;
    private ArrayList<Tag> list;

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_lib_detail);

        Intent intent = getIntent();
        // The extra must be an ArrayList of Tag for this cast to hold.
        list = (ArrayList<Tag>) intent.getSerializableExtra("params1");
        String title = intent.getStringExtra("params2");
        titleText.setText(title);

        tagRecyclerView = (RecyclerView) findViewById(R.id.tag_detail_rcv);
        tagRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // setLongClickEnabled is not called here, unlike in SelfDefineTagLibActivity, and no
        // long-click listener is set, so this screen offers no delete.
        tagAdapter = new TagLibDetailAdapter();
        tagRecyclerView.setAdapter(tagAdapter);
        tagAdapter.setItems(list);
    }
}

/*
 * Shows each TagType as a row with its name, highlighted image and a type label, and opens a
 * screen on tap that depends on the type. Type 0 opens TagLibDetailActivity with the tag list and
 * name. Type 1 opens UpLoadVideoTagDetailActivity when its content type is 1, and
 * SelfDefineTagLibActivity for any other content type. A tap on a row of any other type does
 * nothing. HeaderFooterAdapter calls createItemViewHolder to inflate item_rcv_tagslib into a
 * TagTypeHolder, and bindItemView then fills that holder and attaches the click handler.
 */
package cn.zallenia.jj.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.activity.SelfDefineTagLibActivity;
import cn.zallenia.jj.activity.TagLibDetailActivity;
import cn.zallenia.jj.activity.UpLoadVideoTagDetailActivity;
import cn.zallenia.jj.model.TagType;
import cn.zallenia.jj.util.ImageLoader;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.util.TextViewUtils;

public class TagLibAdapter extends HeaderFooterAdapter<TagType> {

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rcv_tagslib,parent,false);
        return new TagTypeHolder(itemView);
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, int position, final TagType tagType) {
        // The cast relies on createItemViewHolder producing only TagTypeHolder instances for item
        // rows.
        final TagTypeHolder tagTypeHolder = (TagTypeHolder)holder;
        TextViewUtils.setTextIfNotEmpty(tagTypeHolder.tagName,tagType.getName());
        ImageLoader.loadImage(tagTypeHolder.tagTypeImg,tagType.getHighlightedImage());
        // Type 1 shows its tag count out of 100; 12 tags give "已添加 12/100". Types other than 0 and
        // 1 get an empty label, so a recycled row drops the label of its previous type.
        if(tagType.getType()==0){
            TextViewUtils.setTextIfNotEmpty(tagTypeHolder.tagType,"内置");
        }else if(tagType.getType()==1){
            TextViewUtils.setTextIfNotEmpty(tagTypeHolder.tagType,"已添加 " + tagType.getTagList().size()+ "/100");
        }else{
            tagTypeHolder.tagType.setText("");
        }

        // A new listener is set on every bind and replaces the one left by the row's previous
        // item. The captured tagType therefore matches what the row currently shows.
        tagTypeHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same type codes as the label above decide the target screen, and nothing
                // happens for any other code.
                if(tagType.getType()==0){
                    // 跳转到tagList列表界面进行展示
                    Intent intent= new Intent(view.getContext(), TagLibDetailActivity.class);
                    // Tag list and display name travel under the generic keys params1 and params2.
                    intent.putExtra("params1", tagType.getTagList());
                    intent.putExtra("params2", tagType.getName());
                    view.getContext().startActivity(intent);
                }else if(tagType.getType()==1){
                    // 跳转到tag 详情 界面
                    if(tagType.getContentType() == 1){
                        Intent intent  = new Intent();
                        intent.setClass(view.getContext(), UpLoadVideoTagDetailActivity.class);
                        // On this path the team id comes from the stored preference key_last_team,
                        // not from the tag type, and no tag type id is sent.
                        intent.putExtra("teamId", PreferenceHelper.getInstance().getString("key_last_team"));
                        intent.putExtra("contentType", tagType.getContentType());
                        view.getContext().startActivity(intent);
                    }else{
                        // Every content type other than 1 goes to SelfDefineTagLibActivity,
                        // identified by the tag type id plus its name.
                        Intent intent = new Intent(view.getContext(), SelfDefineTagLibActivity.class);
                        intent.putExtra("tagTypeId", tagType.getId());
                        intent.putExtra("name", tagType.getName());
                        view.getContext().startActivity(intent);

                    }

                }
            }
        });
    }

     /**
      * Resolves the row's child views once, when the layout is inflated, so later binds read
      * fields instead of searching the view hierarchy.
      */
     class TagTypeHolder extends HeaderFooterViewHolder {
         private ImageView tagTypeImg;
         private TextView tagName;
         private TextView tagType;
         private ImageView arrowRight;

         public TagTypeHolder(View itemView) {
             super(itemView);
             tagTypeImg = (ImageView) itemView.findViewById(R.id.tag_type_img);
             tagName = (TextView) itemView.findViewById(R.id.tag_name);
             tagType = (TextView) itemView.findViewById(R.id.tag_type);
             arrowRight = (ImageView) itemView.findViewById(R.id.arrow_right);
         }
     }
}

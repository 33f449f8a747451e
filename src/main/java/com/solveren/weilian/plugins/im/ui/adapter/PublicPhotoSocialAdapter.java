package com.solveren.weilian.plugins.im.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solveren.huanjing.R;
import com.solveren.weilian.plugins.im.ui.activity.PublicPhotoSocialActivity;
import com.solveren.weilian.plugins.im.widgets.AppDialog;

public class PublicPhotoSocialAdapter extends ArrayListAdapter<String> {

    private PublicPhotoSocialActivity mActivity;

    public PublicPhotoSocialAdapter(Activity context,
                                    PublicPhotoSocialActivity activity) {
        super(context);
        this.mActivity = activity;
        mInflater = LayoutInflater.from(context);
    }

    private LayoutInflater mInflater;
    private ViewHolder holder;

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.im_image_item_layout, null);
            holder.img_item = (ImageView) convertView.findViewById(R.id.img_item);
            holder.img_delete = (ImageView) convertView
                    .findViewById(R.id.img_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Scale type is reset to CENTER on every bind because the plus tile switches its view to
        // FIT_XY, and a recycled view would keep that.
        holder.img_item.setScaleType(ImageView.ScaleType.CENTER);
        String filepath = mList.get(position);
        // Entries containing "+plus" are the add tile and hide the delete badge; an empty entry
        // keeps the badge visible but loads no image.
        if (!TextUtils.isEmpty(filepath) && filepath.indexOf("+plus") > -1) {
            holder.img_delete.setVisibility(View.GONE);
        } else {
            holder.img_delete.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(filepath)) {
            String tfp;
            if (filepath.contains("http://")) {
                tfp = filepath;
            } else if (filepath.contains("drawable://")) {
                filepath = filepath.substring(11);
                tfp = "drawable://"
                        + mActivity.getResources().getIdentifier(filepath,
                        "drawable", mActivity.getPackageName());
            } else {
                if (filepath.contains("+plus")) {
                    tfp = "drawable://2130838110";
                    holder.img_item.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    tfp = ("file://" + filepath);
                }
            }
            ImageLoader.getInstance().displayImage(tfp, holder.img_item);
        }

        // The badge is tagged with the row's entry so the click handler reads the value of its own
        // row; for drawable entries this is the bare name left after the prefix was stripped.
        holder.img_delete.setTag(filepath);
        final View deleteview = holder.img_delete;

        holder.img_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view1) {
                // Asks for confirmation first; only the dialog item at index 1 calls deleteImg,
                // and any other choice does nothing.
                AppDialog dio = new AppDialog(mContext);
                dio.show("", "您确定删除吗？", "确定", "取消");
                dio.setOnItemClickListener(new AppDialog.OnItemClickListener() {

                    @Override
                    public void itemClick(int position) {
                        if (position == 1) {
                            mActivity.deleteImg(deleteview.getTag() + "");
                        }
                    }
                });
            }
        });
        return convertView;
    }

    class ViewHolder {

        ImageView img_item;
        ImageView img_delete;
    }
}

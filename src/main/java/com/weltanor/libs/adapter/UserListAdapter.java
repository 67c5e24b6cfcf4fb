package com.weltanor.libs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltanor.libs.entity.User;

import java.util.List;

/**
 * 登录界面下拉列表里保存的账号：每行是账号名和一个删除按钮。
 */
public class UserListAdapter extends BaseAdapter {
    private Context context;
    private List<User> users;
    private ManageUsersInterface onDeleteListener;

    public UserListAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
    }

    public void setOnDeleteListener(ManageUsersInterface onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);

            holder = new ViewHolder();
            holder.tvUserName = new TextView(context);
            holder.tvUserName.setTextColor(Color.BLACK);
            row.addView(holder.tvUserName, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));

            holder.ivDelete = new ImageView(context);
            holder.ivDelete.setImageResource(android.R.drawable.ic_delete);
            row.addView(holder.ivDelete, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final User user = users.get(position);
        holder.tvUserName.setText(user.getUserName());
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteListener.delete(user);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView tvUserName;
        ImageView ivDelete;
    }

    public interface ManageUsersInterface {
        void delete(User user);
    }
}

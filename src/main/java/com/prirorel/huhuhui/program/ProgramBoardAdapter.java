/*
 * Backs a ListView of sub-board names taken from a JSON array, with one selected row highlighted.
 * There is no constructor setup: programSource, inflater and context must all be set through the
 * setters before the list first asks for rows, because getCount, getView and the highlight read
 * them directly. setSelect only stores the position. The caller then calls notifyDataSetChanged to
 * repaint the highlight, as ProgramSubFragment does on a click.
 */
package com.prirorel.huhuhui.program;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import prirorel.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramBoardAdapter extends BaseAdapter {
    JSONArray programSource;
    Context context;
    LayoutInflater inflater;
    /**
     * Index of the highlighted row. It defaults to 0, so the first row is highlighted until
     * setSelect changes it.
     */
    int select = 0;

    public void setProgramSource(JSONArray programSource) {
        this.programSource = programSource;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSelect(int position){
        select = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Tag tag;
        // Recycles row views. A new row is inflated and its child views are kept in a Tag; a
        // reused row gets them back from its tag.
        if(convertView == null)
        {
            tag = new Tag();
            //获取program_board_item布局文件的视图
            convertView = inflater.inflate(R.layout.program_board_item, null);

            tag.programTitle=(TextView)convertView.findViewById(R.id.program_title);
            tag.bottomLine = convertView.findViewById(R.id.bottom_line);
            //设置控件集到convertView
            convertView.setTag(tag);
        }else
        {
            tag = (Tag)convertView.getTag();
        }
        JSONObject json = (JSONObject) this.getItem(position);
        if (json != null) {
            tag.programTitle.setText(json.optString("name"));
        }
        // Only the last row hides its divider: with 4 items, only position 3 loses it. Other rows
        // set it back to visible, because a recycled row may still carry GONE.
        if(position == this.getCount()-1){
            tag.bottomLine.setVisibility(View.GONE);
        }else{
            tag.bottomLine.setVisibility(View.VISIBLE);
        }
        // The selected row gets the white background and every other row the grey one. Both
        // branches are needed because views are reused.
        if(select == position){
            tag.programTitle.setBackgroundColor(context.getResources().getColor(R.color.white_color));
        }else{
            tag.programTitle.setBackgroundColor(context.getResources().getColor(R.color.background_gary));
        }
        return convertView;

    }
    @Override
    public long getItemId(int position) {
        // Out-of-range positions give id 0; any other position serves as its own id.
        if(position < 0 || position >= this.getCount())
        {
            return 0;
        }

        return position;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null, and getView then leaves the title text unchanged.
        if(position < 0 || position >= this.getCount())
        {
            return null;
        }

        return programSource.optJSONObject(position);
    }
    @Override
    public int getCount() {
        return programSource.length();
    }
    /**
     * Per-row holder stored as the row view's tag.
     */
    class Tag{
        TextView programTitle;
        View bottomLine;
    }
}

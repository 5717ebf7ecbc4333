/*
 * Turns a JSONArray of articles into list rows with a poster image, title, shortened brief and
 * formatted creation time. setInfoSource, setInflater and setContext must be called before the
 * list asks for rows, since getCount, getView and the Picasso calls use those fields directly.
 * Each row view keeps a Tag holder so recycled views skip the findViewById lookups.
 */
package com.prirorel.huhuhui.information;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorel.huhuhui.util.DateUtil;
import com.prirorel.huhuhui.util.ViewUtil;
import com.squareup.picasso.Picasso;

import prirorel.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyListViewForInformationAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	JSONArray infoSource;

	public void setInfoSource(JSONArray infoSource) {
		this.infoSource = infoSource;
	}

	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * View holder stored on each inflated row so the four child lookups run once per row view, not
	 * once per bind.
	 */
	class Tag {
		ImageView infoImage;
		TextView info_title;
		TextView info_brief;
		TextView info_time;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		Tag tag;
		if (convertView == null) {
			tag = new Tag();
			convertView = inflater.inflate(R.layout.info_and_product_tem, null);
			//初始化标签
			tag.infoImage = (ImageView) convertView.findViewById(R.id.info_image);
			tag.info_title = (TextView) convertView.findViewById(R.id.info_title);
			tag.info_brief= (TextView) convertView.findViewById(R.id.info_brief);
			tag.info_time= (TextView) convertView.findViewById(R.id.info_time);
			convertView.setTag(tag);
		}
		else {
			tag = (Tag) convertView.getTag();
		}

		JSONObject json = (JSONObject) getItem(position);
		if (json != null) {
			//截取图片的url
			String posterUrl = json.optString("pictureUrl");
			//格式不对则加载默认图片
			if (posterUrl!=null && posterUrl.indexOf("https://images.example/") == 0) 
				Picasso.with(context).load(posterUrl).placeholder(R.drawable.default_poster).into(tag.infoImage);
			else
				Picasso.with(context).load(R.drawable.default_poster).into(tag.infoImage);
			if(json.optString("listTitle").equals(""))
				tag.info_title.setText(json.optString("name"));
			else
				tag.info_title.setText(json.optString("listTitle"));
			String sourceBrief = json.optString("brief"); 
			// ViewUtil.getBriefTextCount gives how many characters to keep; when that is less than
			// the full length the text is cut and "…" added, so a 200-character brief with a
			// result of 80 shows 80 characters plus the ellipsis.
			int briefLength = ViewUtil.getBriefTextCount(tag.info_brief, sourceBrief, 120);
			String brief = sourceBrief;
			if(briefLength < sourceBrief.length()) {
				brief = sourceBrief.substring(0, briefLength) + "…";
			}	
			tag.info_brief.setText(brief);
			tag.info_time.setText(DateUtil.getDateWithHours(json.optString("createdTime")));
		}
		return convertView;
	}

	/**
	 * 获取元素的id
	 */
	@Override
	public long getItemId(int position){
		// The position itself serves as the id; out-of-range positions give 0.
		if (position >= 0 && position <  getCount()) return position;
		return 0;
	}

	/**
	 * 获取元素
	 */
	@Override
	public Object getItem(int position) {
		// Out of range gives null, and getView then leaves a recycled row showing its old content.
		if (position >= 0 && position <  getCount())
			return infoSource.optJSONObject(position);
		return null;
	}

	@Override
	public int getCount() {
		return infoSource.length();
	}

}

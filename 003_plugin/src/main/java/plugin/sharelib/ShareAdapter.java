/*
 * Feeds the share panel grid: each position maps through types to a share type code, and that code
 * picks an icon and label pair from ShareResourceIds.shareResourceIds. Rows are inflated from
 * share_mode_item and filled through a ViewHolder. The tag ends up holding the type code, which
 * the tests read back to find and tap a channel.
 */
package plugin.sharelib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.plugin.sharelib.R;
import com.netease.plugin.sharelib.context.ShareResourceIds;
import com.netease.plugin.sharelib.service.ShareBean;

import java.util.ArrayList;

/**
 * Shows one row per share type. The count comes from types, not from items.
 */
public class ShareAdapter extends BaseItemAdapter<ShareBean> {

	/**
	 * Share type codes in display order, kept by reference, so changes made by the owner show on
	 * the next getView.
	 */
	ArrayList<Integer> types;
	
	public ShareAdapter(Context context, ArrayList<Integer> types) {
		super(context);
		layoutId = R.layout.share_mode_item;
		this.types = types;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Out-of-range positions hand back the given view untouched, which may be null.
		if (position < 0 || position >= types.size()) return convertView;
		
		final int type = types.get(position);
		final ViewHolder holder;
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			// Inflated without a parent, so the grid does not apply the root's layout params.
			convertView = inflater.inflate(layoutId, null);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.image_logo);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The tag then carries the share type for click handling. Because the tag is no longer a
		// ViewHolder, a recycled view is inflated again.
		convertView.setTag(type);
		// 设置图标和名称
		holder.logo.setImageResource(ShareResourceIds.shareResourceIds[type * 2]);
		// Entries come in pairs per type, drawable at the even index and string at the odd one;
		// type 6 reads indices 12 and 13.
		holder.name.setText(ShareResourceIds.shareResourceIds[type * 2 + 1]);
		return convertView;
	}
}

/*
 * ShareAdapter fills these fields from findViewById once per inflated row.
 */
package plugin.sharelib;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the logo and name views of one share mode row.
 */
class ViewHolder {
	ImageView logo;
	TextView name;
}

/*
 * Orders files by last-modified time, oldest first; for example, times 1000 and 2000 compare as
 * -1.
 */
package plugin.sharelib;

import java.io.File;
import java.util.Comparator;

class FileTimeComparator implements Comparator{

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareModified((File)lhs, (File)rhs);
	}
	
	public int compareModified(File f1, File f2) {
        return f1.lastModified() > f2.lastModified() ? 1 : f1.lastModified() == f2.lastModified() ? 0 : -1;
	}
}

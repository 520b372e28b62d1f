// Stand-in for an unnamed obfuscated library hook (no source or registry for it: does nothing).
package b.a.a.a;

import android.content.Context;

public class d {
	public static void a(Context context, com.a.a.a_2 handler) {
	}
}

/*
 * Handles the product-id reply that comes before login. On success it stores the returned id and
 * key, then continues into AccountManager.doLogin with the original parameters. Otherwise it
 * reports failure to the login listener.
 */
package plugin.login;

import java.util.HashMap;

final class ProductIdListener
  implements ResponseListener
{
  final AccountManager manager;
  private final HashMap params;
  private final boolean encrypted;
  private final LoginListener2 listener;

  ProductIdListener(AccountManager accountManager, HashMap params, boolean encrypted, LoginListener2 listener)
  {
    this.manager = accountManager;
    this.params = params;
    this.encrypted = encrypted;
    this.listener = listener;
  }

  @Override
  public final void onResponse(HttpResponse response) {
    if (response.getCode() == 201) {
      if (!ValueUtils.isEmpty(response.getMessage())) {
        // The message excludes the status line, so sts[2] is the fourth line of the body. For
        // example "201\na\nb\nid=..." puts the parameter line in sts[2].
        String[] sts = response.getMessage().split("\n");
        if ((sts != null) && (sts.length >= 3)) {
          HashMap map = AccountManager.parseParams(sts[2]);
          this.manager.storage.saveId((String)map.get("id"));
          this.manager.storage.save("id2", (String)map.get("key"));
        }
      }
      // This check runs after saving, so an id stored earlier still lets login go ahead even when
      // this reply carried none.
      if (ValueUtils.isEmpty(this.manager.getAccountId()))
      {
        if (this.listener != null)
          this.listener.onFailure(-1, "获取产品id失败");
      }
      else this.manager.doLogin(this.params, this.encrypted, this.listener);
    }
    else {
      if (this.listener != null)
        this.listener.onFailure(response.getCode(), "获取产品id失败");
    }
  }
}

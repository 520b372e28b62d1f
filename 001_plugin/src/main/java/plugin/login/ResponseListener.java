/*
 * Callback that receives the response of a finished, failed or cancelled (code -2) request on the
 * UI thread.
 */
package plugin.login;

public abstract interface ResponseListener
{
  public abstract void onResponse(HttpResponse response);
}

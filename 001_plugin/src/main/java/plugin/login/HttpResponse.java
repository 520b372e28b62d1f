/*
 * Holds one parsed server reply: a status code that stays -1 until set, a message that defaults to
 * empty, and the raw body, which is null until set.
 */
package plugin.login;

public final class HttpResponse
{
  protected int code = -1;
  protected String message = "";
  protected String body;

  public final int getCode()
  {
    return this.code;
  }

  public final void setCode(int code) {
    this.code = code;
  }

  public final void setMessage(String message) {
    this.message = message;
  }

  public final String getMessage() {
    return this.message;
  }

  public final void setBody(String body)
  {
    this.body = body;
  }

  public final String getBody()
  {
    return this.body;
  }
}

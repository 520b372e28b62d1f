/*
 * Turns a numeric login error code into a user-facing message, using the server message text to
 * choose between variants for codes 460 and 412; any code with no case yields an empty string.
 */
package plugin.login;

public class LoginErrorMessages
{
	public static String getErrorMessage(int errorCode, String message) {
		String result = "";
		switch(errorCode) {
		case 401:
		case 427:
		case 433:
			result = "登录失败,请重试";
			break;
		case 420:
			result = "该账号不存在";
			break;
		case 422:
			result = "该账号已被锁定，请解锁后重试";
			break;
		case 423:
			result = "该账号冻结中，请续费后重试";
			break;
		// Substrings are checked in order, so a message containing both "416" and "419" gets the
		// first variant; a null message falls through to the last branch.
		case 460:
			if (message != null &&
				(message.contains("416") || message.contains("417") || message.contains("418"))) {
				result = "登录失败次数过多，请明天再试";
				} else if (message != null && message.contains("419")) {
				result = "登录操作过于频繁，请稍后再试";
				} else {
				result = "密码错误";
				}
			break;
		case 500:
		case 503:
			result = "系统忙,请稍后重试";
			break;
		case 412:
			if(message != null && (message.contains("414") || message.contains("415")))
			{
				result = "登录失败次数过多，请明天再试";
			}
			else
			{
				result = "登录失败次数过多，请用电脑登录cp.example";
			}
			break;
			default:
			break;
		}
		return result;
	}
}

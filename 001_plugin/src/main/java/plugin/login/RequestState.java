/*
 * Process-wide singleton holding a token, a context and an idle flag; reset clears the token and
 * context and sets idle, and deliverResult calls it for each result.
 */
package plugin.login;

import android.content.Context;

public class RequestState {

    private static RequestState instance = new RequestState();

    private String token;

    private Context context;

    private boolean idle;


    private RequestState() {
        reset();
    }

    public static RequestState getInstance() {
        return instance;
    }

    public void reset() {
        this.context = null;
        this.idle = true;
        this.token = null;
    }

}

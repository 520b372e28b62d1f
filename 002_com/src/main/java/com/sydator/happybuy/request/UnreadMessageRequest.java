/*
 * Queries the unread mail count for a mail account from a host built from the account's domain.
 */
package com.sydator.happybuy.request;

import com.sydator.happybuy.request.parser.Parser;
import com.sydator.happybuy.request.parser.UnreadMessageParser;

public class UnreadMessageRequest extends BaseRequest {

    @Override
    protected Parser createParser() {
        return new UnreadMessageParser();
    }

    public void queryUnread(String pop3) {
        // Without '@', indexOf gives -1, so the whole string becomes the domain; a leading "vip."
        // is then dropped.
        String domain = pop3.substring(pop3.indexOf("@") + 1);
        if (domain.startsWith("vip.")) {
            domain = domain.substring(4);
        }
        baseUrl = System.getProperty("happybuy.mail.msg.host", "http://msg.mail.") + domain;
        path = "/msg?df=smart_android_caipiao";
        params.put("funcid", "getusrnewmsgcnt");
        params.put("username", pop3);
        send();
    }
}

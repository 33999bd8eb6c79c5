/*
 * Callback that receives the text of an incoming SMS message.
 */
package com.elberex.authorization;

public interface SmsListener {

    void onSmsReceive(String sms);

}

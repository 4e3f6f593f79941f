/*
 * Maps numeric call, command, connection-mode and reason codes to display text. Each kind has two
 * lookups. One returns fixed English strings. The other takes a Context and reads localized string
 * resources for some codes while keeping fixed English for the rest. Codes without a case fall to
 * default text that includes the number, so an unmapped code still shows something. The constants
 * are instance fields, so callers need an instance to read them.
 */
package com.norvevia.util;

import android.content.Context;

import com.ixdalix.aplink.R;

public class MessageDefinition {
    /**
     * Call event codes 1 to 20; only some have text in getMessageString, the others show the
     * unknown text.
     */
    public final int CALL_EVENT_OUTGOING_STARTED = 1;    // Dialing
    public final int CALL_EVENT_OUTGOING_PROCESSING = 2;    // Trying(100)
    public final int CALL_EVENT_OUTGOING_NEED_AUTH = 3;    // 401/407
    public final int CALL_EVENT_OUTGOING_RESP = 4;
    public final int CALL_EVENT_OUTGOING_ERROR = 5;
    public final int CALL_EVENT_INCOMING_STARTED = 6;
    public final int CALL_EVENT_INCOMING_ERROR = 7;
    public final int CALL_EVENT_CALL_CANCELED = 8;
    public final int CALL_EVENT_CALL_CONNECTED = 9;    // answered
    public final int CALL_EVENT_REMOTE_BUSY = 10;   // Busy Here
    public final int CALL_EVENT_REMOTE_OFFLINE = 11;   // Temporarily not available
    public final int CALL_EVENT_REMOTE_NO_RESP = 12;   // Remote party stopped responding
    public final int CALL_EVENT_CALL_TERMINATED = 13;   // call terminated
    public final int CALL_EVENT_REGISTER_DONE = 14;
    public final int CALL_EVENT_REGISTER_FAIL = 15;
    public final int CALL_EVENT_PACKET_LOSS = 16;
    public final int CALL_EVENT_SETUP_DONE = 17;   // call is done, ready to stream
    public final int CALL_EVENT_SETUP_ERROR = 18;   // media stream setup fail
    public final int CALL_EVENT_RECV_ALERT = 19;
    public final int CALL_EVENT_CONN_TIMEOUT = 20;
    /**
     * File command events continue from 21, so getMessageString gives them the unknown text; e.g.
     * 27 gives "Unknown Message (27)".
     */
    public final int CMD_EVENT_GET_LIST = 21;   // Get list
    public final int CMD_EVENT_SELECT_FILE = 22;   // Playback record
    public final int CMD_EVENT_DSELECT_FILE = 23;   // Disselect file
    public final int CMD_EVENT_MOVE_FILE = 24;   // Move file
    public final int CMD_EVENT_MAKE_DIR = 25;   // Make directory
    public final int CMD_EVENT_RENAME_FILE = 26;   // Rename file
    public final int CMD_EVENT_DEL_FILE = 27;   // Delete record
    public final int CMD_EVENT_DOWNL_FILE = 28;   // Download record
    public final int CMD_EVENT_UPLOAD_FILE = 29;   // Upload file

    /**
     * Command result codes reuse 1 to 5, the same values as the first call events, so which kind a
     * number is must be known from where it came; passing a result code to getMessageString would
     * read it as a call event.
     */
    public final int CMD_REJECT = 1;
    public final int CMD_WORKING = 2;
    public final int CMD_FINISH = 3;
    public final int CMD_NOFILE = 4;
    public final int CMD_FAIL = 5;

    /**
     * Eleven call events have a case; e.g. 9 gives "Remote Answered", while 1 (outgoing started)
     * and 3 (needs auth) fall to the default.
     */
    public String getMessageString(int msg) {
        String string;
        switch (msg) {
            case CALL_EVENT_OUTGOING_PROCESSING:
                string = "Connect Network";
                break;
            case CALL_EVENT_OUTGOING_RESP:
                string = "Search Best Route";
                break;
            case CALL_EVENT_OUTGOING_ERROR:
                string = "Please Retry";
                break;
            case CALL_EVENT_CALL_CONNECTED:
                string = "Remote Answered";
                break;
            case CALL_EVENT_REMOTE_BUSY:
                string = "Remote Busy";
                break;
            case CALL_EVENT_REMOTE_OFFLINE:
                string = "Remote Offline";
                break;
            case CALL_EVENT_REMOTE_NO_RESP:
                string = "No Response";
                break;
            case CALL_EVENT_CALL_TERMINATED:
                string = "Disconnect";
                break;
            case CALL_EVENT_REGISTER_DONE:
                string = "Register Done";
                break;
            // A failed registration is shown as waiting for the server rather than as an error.
            case CALL_EVENT_REGISTER_FAIL:
                string = "Wait Server Response";
                break;
            case CALL_EVENT_PACKET_LOSS:
                string = "Packet Loss";
                break;

            default:
                string = "Unknown Message (" + msg + ")";
                break;
        }
        return string;
    }

    /**
     * Same eleven codes as the plain version. Nine read string resources through mContex, while
     * register done, packet loss and the default keep fixed English, so those three are not
     * translated.
     */
    public String getMessageString(Context mContex, int msg) {
        String string;
        switch (msg) {
            case CALL_EVENT_OUTGOING_PROCESSING:
                string = mContex.getString(R.string.ConnectNetwork);
                break;
            case CALL_EVENT_OUTGOING_RESP:
                string = mContex.getString(R.string.SearchBestRoute);
                break;
            case CALL_EVENT_OUTGOING_ERROR:
                string = mContex.getString(R.string.PleaseRetry);
                break;
            case CALL_EVENT_CALL_CONNECTED:
                string = mContex.getString(R.string.RemoteAnswered);
                break;
            case CALL_EVENT_REMOTE_BUSY:
                string = mContex.getString(R.string.RemoteBusy);
                break;
            case CALL_EVENT_REMOTE_OFFLINE:
                string = mContex.getString(R.string.RemoteOffline);
                break;
            case CALL_EVENT_REMOTE_NO_RESP:
                string = mContex.getString(R.string.NoResponse);
                break;
            case CALL_EVENT_CALL_TERMINATED:
                string = mContex.getString(R.string.Disconnect);
                break;
            case CALL_EVENT_REGISTER_DONE:
                string = "Register Done";
                break;
            case CALL_EVENT_REGISTER_FAIL:
                string = mContex.getString(R.string.WaitServerResponse);
                break;
            case CALL_EVENT_PACKET_LOSS:
                string = "Packet Loss";
                break;

            default:
                string = "Unknown Message (" + msg + ")";
                break;
        }
        return string;
    }

    /**
     * Connection mode codes; getConnectionModeString treats any other value as connected too and
     * gives it the default text.
     */
    public final int CONN_MODE_P2P = 1;
    public final int CONN_MODE_TCP_RELAY = 2;

    /**
     * Both known modes report success, so the two texts tell the modes apart only by wording; e.g.
     * 2 gives "Connected" and 5 gives "Connected (default)".
     */
    public String getConnectionModeString(int mode) {
        String string;
        switch (mode) {
            case CONN_MODE_P2P:
                string = "Connection OK";
                break;
            case CONN_MODE_TCP_RELAY:
                string = "Connected";
                break;
            default:
                string = "Connected (default)";
                break;
        }
        return string;
    }

    /**
     * The two known modes read resources; other values keep the fixed English default.
     */
    public String getConnectionModeString(Context mContex, int mode) {
        String string;
        switch (mode) {
            case CONN_MODE_P2P:
                string = mContex.getString(R.string.live_p2pMsg);
                break;
            case CONN_MODE_TCP_RELAY:
                string = mContex.getString(R.string.live_relayMsg);
                break;
            default:
                string = "Connected (default)";
                break;
        }
        return string;
    }

    /**
     * Reason codes for a failed or ended call, read by the two getReasonString lookups below.
     */
    public final int REASON_AAA_FAIL = 1;
    public final int REASON_SVR_NO_RESP = 2;
    public final int REASON_SVR_DISCONN = 3;
    public final int REASON_MEDIA_UNSUPPORTED = 4;
    public final int REASON_LOCAL_ERROR = 5;
    public final int REASON_REMOTE_ERROR = 6;
    public final int REASON_FORBIDDEN = 7;

    /**
     * Six reasons have a case; any other value, e.g. 9, gives "Unknown Reason (9)".
     */
    public String getReasonString(int reason) {
        String string;
        switch (reason) {
            case REASON_AAA_FAIL:
                string = "Unauthorized";
                break;
            case REASON_SVR_NO_RESP:
                string = "Server No Response";
                break;
            case REASON_SVR_DISCONN:
                string = "Server Disconnected";
                break;
            case REASON_MEDIA_UNSUPPORTED:
                string = "Unsupported Media";
                break;
            case REASON_LOCAL_ERROR:
                string = "Local Error";
                break;
            case REASON_REMOTE_ERROR:
                string = "Remote Error";
                break;
            default:
                string = "Unknown Reason (" + reason + ")";
                break;
        }
        return string;
    }

    /**
     * Only the first three reasons read resources through mContext; the media, local and remote
     * errors and the default keep fixed English.
     */
    public String getReasonString(Context mContext, int reason) {
        String string;
        switch (reason) {
            case REASON_AAA_FAIL:
                string = mContext.getString(R.string.Unauthorized);
                break;
            case REASON_SVR_NO_RESP:
                string = mContext.getString(R.string.ServerNoResponse);
                break;
            case REASON_SVR_DISCONN:
                string = mContext.getString(R.string.ServerDisconnected);
                break;
            case REASON_MEDIA_UNSUPPORTED:
                string = "Unsupported Media";
                break;
            case REASON_LOCAL_ERROR:
                string = "Local Error";
                break;
            case REASON_REMOTE_ERROR:
                string = "Remote Error";
                break;
            default:
                string = "Unknown Reason (" + reason + ")";
                break;
        }
        return string;
    }


}

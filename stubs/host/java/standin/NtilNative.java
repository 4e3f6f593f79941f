package standin;

import com.norvevia.c2c.C2CHandle;
import com.norvevia.c2c.C2CInitInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the native "ntil" library's C2C part: the natives of the SDK's C2CHandle, handed on
 * to the simulated C2C server and cameras (C2CServer), which answer through the SDK's own private
 * callbacks from their own thread, as the native library does.
 */
@Implements(value = C2CHandle.class, isInAndroidSdk = false)
public class NtilNative {
	@RealObject
	private C2CHandle handle;

	private C2CServer server() {
		return C2CServer.get();
	}

	@Implementation
	protected String getVersionString() {
		return "1.5.1";
	}

	@Implementation
	protected int _initialize(String server, String account, String password) {
		return server().initialize(handle, C2CInitInfo.DEFAULT_LINE);
	}

	@Implementation
	protected int _initialize2(C2CInitInfo init) {
		return server().initialize(handle, init.getMaxLine());
	}

	@Implementation
	protected int _deInitialize() {
		return 0;
	}

	@Implementation
	protected void enableExtension() {
	}

	@Implementation
	protected boolean showDebugMessage(boolean enabled) {
		return enabled;
	}

	@Implementation
	protected int _startRegisterProcess(String serverAddr, String account, String password) {
		return server().register(serverAddr, account, password);
	}

	@Implementation
	protected String _getRegistrationUID(String suffix) {
		return server().newAccount(suffix);
	}

	@Implementation
	protected String _getRegistrationPassword(String uid) {
		return C2CServer.passwordOf(uid);
	}

	@Implementation
	protected boolean isRegistrationDone() {
		return server().isRegistered();
	}

	@Implementation
	protected int redoRegistration() {
		return server().redoRegistration();
	}

	@Implementation
	protected int sendCommandByProtocol_StringArgs(String peerId, String loginAccount, String loginPasswd, String cmdMsg) {
		return server().sendByProtocol(peerId, loginAccount, loginPasswd, cmdMsg);
	}

	@Implementation
	protected int _startConnection(String peerId, String authAccount, String authPassword, String callMsg) {
		return server().connect(peerId, authAccount, authPassword, callMsg);
	}

	@Implementation
	protected int _terminateConnection(int line) {
		return server().terminate(line);
	}

	@Implementation
	protected int sendCommandByRtp_StringArgs(int line, String tag, String cmdMsg) {
		return server().sendByRtp(line, tag, cmdMsg);
	}

	@Implementation
	protected int audioPutInData(int line, byte[] data, int len, int payloadType, int timeStamp, int frameSeq, int reserved) {
		return server().talk(line, data, len, payloadType);
	}

	@Implementation
	protected int setNotification(String id, String content, int type) {
		return server().subscribe(id, content, type);
	}

	@Implementation
	protected int setC2CNotification(String id, String content, int type) {
		return server().subscribe(id, content, type);
	}
}

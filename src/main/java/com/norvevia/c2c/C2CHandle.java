package com.norvevia.c2c;

import android.util.Log;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * the c2c handler, provides all the C2C functions.
 *
 */
public final class C2CHandle implements C2CConstant {
	//---------------------------------------------------
	// Constant Variables.
	//---------------------------------------------------
	public static final String LOG_TAG = C2CHandle.class.getSimpleName(); 
	
	/** The log will be show when this variable is true. */   
	private boolean mLogEnabled;
	
	private boolean mLocalAuthenticationEnabled;
	
	private static C2CHandle c2cHandle;

	static {
		// Loads the native library once per class load; every native method below needs it, so it
		// runs before any of them.
		System.loadLibrary("ntil");
	}

	/**
	 * Private so instances come only from getInstance().
	 */
	private C2CHandle() {}
	
	/**
	 * To show the debug level message.
	 * 
	 * @param msg the message will be print if the log state is enabled.
	 */
	private void d(String msg) {  
	    // Logging helpers print only while mLogEnabled is true; otherwise the message is dropped.
	    if(mLogEnabled) {
	    	Log.d(LOG_TAG, msg);  
	    }
	}
	
	private void i(String msg) {
	    if(mLogEnabled) {
	    	Log.i(LOG_TAG, msg);  
	    }
	}
	
	private void w(String msg) {
	    if(mLogEnabled) {
	    	Log.w(LOG_TAG, msg);  
	    }
	}

	private void e(String msg) {
	    if(mLogEnabled) {
	    	Log.e(LOG_TAG, msg);  
	    }
	}
	
	/**
	 * Creates the shared handle lazily on first call and returns that same instance afterwards.
	 * The check and the assignment are not synchronized.
	 */
	public static C2CHandle getInstance() {
		if(c2cHandle == null) {
			c2cHandle = new C2CHandle();
		}
		return c2cHandle;
	}
	
	
	/**
	 * Getting the checking status for whether logging enabled at current time.
	 * 
	 * @return the checking status for whether logging enabled at current time.
	 */
	public boolean isLogEnabled() {
		return mLogEnabled;
	}
	
	/**
	 * The logging will be enabled if you put true as parameter.
	 * 
	 * @param enabled
	 */
	public void setLogEnabled(boolean enabled) {
		// The flag is set before logging, so enabling prints its own message and disabling prints
		// nothing.
		mLogEnabled = enabled;
		if(enabled) {
			i("enabled the log to print.");
		} else {
			i("disabled the log to print");
		}
	}
	
	/**
	 * Initializing a C2C module, you could influence the max media lines for
	 * media transmission in client side. If you just want to play VoIP, please
	 * set 1 to this parameter. This parameter will make some memory to prepare
	 * some usable data caches, just prepare video by 1 or 2. 
	 * 
	 * @param init The initialization information.
	 * @return C2C_Result
	 * @deprecated Use {@link #initialize(C2CInitInfo)} instead of this method.
	 */
	@Deprecated
	public int initialize2(C2CInitInfo init) {
		return this.initialize(init);
	}
	
	/**
	 * Initializing a C2C module, you could influence the default media lines for 
	 * media transmission in client side. If you just want to play VoIP, please be 
	 * set 1 to this parameter. This parameter will make some memory to prepare some 
	 * usable data caches, just prepare video by 1 or 2.
	 * 
	 * @param init The initialization recomputation information.
	 * @return C2C_Result
	 * @see C2CInitInfo
	 */
	public int initialize(C2CInitInfo init)
			throws NullPointerException {
		// Both checks run before any native call, so a null argument never reaches _initialize2.
		if(init == null) {
			throw new NullPointerException("C2CInitInfo could not is null");
		}
		
		// The public constructors and setAVBufferSetup never store null, but the field is
		// package-visible and could still be set to null directly.
		C2CAVBufferSetup conf = init.avBufferSetup;
		if(conf == null) {
			throw new NullPointerException("C2CAVBufferSetup could not is null");
		}
		
		// The native call runs first; the log below reports its result and always masks the
		// password.
		int ret = _initialize2(init);
		final String retVal = ", return = " + ret;
		final String maxLine = "\n>> max line = " + init.getMaxLine();
		final String server = "\n>> server = " + init.serverAddr;
		final String account = "\n>> account = " + init.regAccount;
		final String password = "\n>> password = ***";
		final String videoFrame = "\n>> max video frames = " + conf.getMaxVideoFrames();
		final String videoSize = ", max video size = " + conf.getMaxVideoSize();
		final String audioFrame ="\n>> max audio frames = " + conf.getMaxAudioFrames();
		final String audioSize = ", max audio size = " + conf.getMaxAudioSize();
		i("initialized" + retVal + maxLine + server + account + password + videoFrame + videoSize + audioFrame + audioSize);
		return ret;
	}
	
	/**
	 * Initializing a C2C module, you could influence the default media lines for 
	 * media transmission in client side. If you just want to play VoIP, please be 
	 * set 1 to this parameter. This parameter will make some memory to prepare some 
	 * usable data caches, just prepare video by 1 or 2.
	 * 
	 * @param serverAddr authentication server address
	 * @param regAccount account  
	 * @param regPassword account password
	 * @return C2C_Result
	 */
	public int initialize(String serverAddr, String regAccount, String regPassword){
		// The password is never logged; only server and account appear in clear text.
		int ret = this._initialize(serverAddr, regAccount, regPassword);
		final String retVal = String.format("initialize, return = %d", ret);
		final String server = ", server = " + serverAddr;
		final String account = ", account = " + regAccount;
		final String password = ", password = ***";
		i(retVal + server + account + password);
		return ret;
	}
	
	/**
	 * Deinitializing C2C module, all the resources belong to C2C sdk will be decomputation.
	 * 
	 * @return C2C_Result
	 */
	public int deInitialize(){
		int ret = this._deInitialize();
		i("deInitialized, return = " + ret);
		return ret;
	}
	
	/**
	 * Set Authentication Env for C2C P2P.
	 * 
	 * @param authAccount the account for authentication
	 * @param authPassword the password for authentication
	 * @param authId the ID for authentication
	 * @Attention This method should be invoked after {@link #initialize(String, String, String)}
	 */
	public int setLocalAuthentication(String authAccount, String authPassword, int authId){
		// The call result is logged with the password masked. The Javadoc asks for this to run
		// after initialize.
		int ret = this._setLocalAuthentication(authAccount, authPassword, authId);
		i("set local authentication, return = " + ret + ", account = " + authAccount +
				", password = ***, id = " + authId);
		return ret;
	}
	
	/**
	 * To getting whether or not the details were provided by {@link #setLocalAuthentication(String, String, int)}
	 * will be used.
	 */
	public boolean isLocalAuthenticationEnabled() {
		return mLocalAuthenticationEnabled;
	}
	
	/**
	 * If you won't to use your details to invoke {@link #setLocalAuthentication(String, String, int)} as default authentications,
	 * please using this API to ask SDK to controls it.
	 * 
	 * @param enabled 
	 */
	public void setLocalAuthenticationEnabled(boolean enabled) {
		final String prefix = "set local authentication enabled is ";
		// The native side is switched first; the Java flag only mirrors the last value passed here
		// and is not read back from native code.
		this._enableLocalAuthentication(enabled);
		mLocalAuthenticationEnabled = enabled;
		i(prefix + enabled);
	}

	/**
	 * @deprecated Use {@link #setLocalAuthenticationEnabled(boolean)} instead of this method.
	 */
	@Deprecated
	public void enableLocalAuthentication(boolean enable) {
		this.setLocalAuthenticationEnabled(enable);
	}

	/**
	 * Inform the server to start registration process to get UID and Password.
	 * Once server responding the UID/PW, the C2C_EVENT_REGISTER callback will be fired.
	 * 
	 * @param serverAddr authentication server address
	 * @param regAccount account  
	 * @param regPassword account password
	 * @return the result of this operation
	 */
	public int startRegisterProcess(String serverAddr, String regAccount, String regPassword){
		// The result is returned but not included in this log line.
		int ret = this._startRegisterProcess(serverAddr, regAccount, regPassword);
		i("start register process, server = " + serverAddr + ", account = " + regAccount + ", password = ***");
		return ret;
	}
	
	/**
	 * Inform the server to start registration process to get UID and Password.
	 * Once server responding the UID/PW, the C2C_EVENT_REGISTER callback will be fired.
	 * 
	 * @param serverAddr authentication server address
	 * @param regAccount account  
	 * @param regPassword account password
	 * @param token the registration token
	 * @return the result of this operation
	 */
	public int startRegisterProcess(String serverAddr, String regAccount, String regPassword, String token){
		int ret = this._startRegisterProcess2(serverAddr, regAccount, regPassword, token);
		i("start register process, server = " + serverAddr + ", account = " + regAccount + 
				", password = ***, token = "+ token);
		return ret;
	}
	
	/**
	 * Terminate a connection.
	 * 
	 * @param line the line on which terminates a call
	 * @return C2C_Result
	 */
	public int terminateConnection(int line){
		int ret = this._terminateConnection(line);
		i("terminate connection, return = " + ret + ", lineId = "+ line);
		return ret;
	}
	
	/**
	 * Start a connection with the server.
	 * 
	 * @param peerId the ID of called side
	 * @param authAccount the account for authentication
	 * @param authPassword the password for authentication
	 * @return C2C_Result
	 */
	public int startConnection(String peerId, String authAccount, String authPassword){
		// Sends a null call message.
		return this.startConnection(peerId, authAccount, authPassword, null);
	}
	
	/**
	 * Start a connection with the server.
	 * 
	 * @param peerId the ID of called side
	 * @param authAccount the account for authentication
	 * @param authPassword the password for authentication
	 * @param callMsg the message with this request
	 * @return C2C_Result
	 */
	public int startConnection(String peerId, String authAccount, String authPassword, String callMsg){
		int ret = this._startConnection(peerId, authAccount, authPassword, callMsg);
		final String retVal = "\n>> return = " + ret;
		final String peer = "\n>> peerId = " + peerId;
		final String account = "\n>> authAccount = " + authAccount;
		final String password = "\n>> authPassword = ***";
		final String msg = "\n>> callMsg = " + callMsg;
		i("start connection" + retVal + peer + account + password + msg);
		return ret;
		
	}
	
	/**
	 * Getting the Cell-to-Cell UID by the given suffix
	 * 
	 * @param seqNumber the sequence number of requesting
	 * @return the UID was generated by server
	 */
	public String getRegistrationUID(String seqNumber){
		// The log labels the argument as a suffix; it is passed unchanged to the native call.
		String uid = this._getRegistrationUID(seqNumber);
		i("get registration uid = " +uid+ ", suffix = " + seqNumber);
		return uid; 
	}
	
	/**
	 * Getting the Cell-to-Cell Password by the UID
	 * 
	 * @param uid The unique id used to identify a peer
	 * @return the Cell-to-Cell Password
	 */
	public String getRegistrationPassword(String uid){
		// The returned password is never logged.
		String pw = this._getRegistrationPassword(uid);
		i("get registration password = ***, uid = " + uid);
		return pw; 
	}
	
	/**
	 * Send command by RTP transmission, if {@link #startConnection(String, String, String, String)}, you
	 * will send data to opposite side. If you are callee, you will send data to caller.
	 * 
	 * @param line the line on which sends Data
	 * @param cmdType User-specified command type to identify the such command is sent for what usage
	 * @param cmdMsg data to be sent by RTP
	 * @return the number of data been sent out
	 */
	public int sendCommandByRtp(int line, String cmdType, String cmdMsg){
		return this.sendCommandByRtp_StringArgs(line, cmdType, cmdMsg);
	}
	
	/**
	 * Send command by RTP transmission, if {@link #startConnection(String, String, String, String)}, you
	 * will send data to opposite side. If you are callee, you will send data to caller.
	 * 
	 * @param line the line on which sends Data
	 * @param cmdType User-specified command type to identify the such command is sent for what usage
	 * @param data data to be sent by RTP
	 * @param len the data length
	 * @return the number of data been sent out
	 */
	public int sendCommandByRtp(int line, int cmdType, byte[] data, int len){
		return this.sendCommandByRtp_ByteArgs(line, cmdType, data, len);
	}
	
	
	/**
	 * Send command by protocol channel, it sends data to peer side regardless of that the connection was established.
	 * 
	 * @param peerId the peer ID
	 * @param loginAccount user name
	 * @param loginPasswd user password
	 * @param cmdMsg the message to be sent
	 * @return the number of data been sent out 
	 */
	public int sendCommandByProtocol(String peerId, String loginAccount, String loginPasswd, String cmdMsg){
		return this.sendCommandByProtocol_StringArgs(peerId, loginAccount, loginPasswd, cmdMsg);
	}
	
	/**
	 * Send command by protocol channel, it sends data to peer side regardless of that the connection was established.
	 * 
	 * @param peerId the peer ID
	 * @param loginAccount user name
	 * @param loginPasswd user password
	 * @param cmdType User-specified command type to identify the such command is sent for what usage
	 * @param data data to be sent
	 * @param len the data length
	 * @return the number of data been sent out 
	 */
	public int sendCommandByProtocol(String peerId, String loginAccount, String loginPasswd, int cmdType, byte[] data, int len){
		return this.sendCommandByProtocol_ByteArgs(peerId, loginAccount, loginPasswd, cmdType, data, len);
	}
	
	/**
	 * Send command by Protocol channel, it sends data to peer side. 
	 * Attention: this function should be invoked only once the connection has been established.
	 * 
	 * @param line the line on which sends Data
	 * @param cmdMsg The message to be sent
	 * @return the number of data been sent out
	 */
	public int sendCommandByProtocolViaConnection(int line, String cmdMsg){
		return this.sendCommandByProtocolViaConnection_StringArgs(line, cmdMsg);
	}
	
	/**
	 * Send command by Protocol channel, it sends data to peer side. 
	 * Attention: this function should be invoked only once the connection has been established.
	 * 
	 * @param line the line on which sends Data
	 * @param cmdType User-specified command type to identify the such command is sent for what usage
	 * @param data data to be sent
	 * @param len the data length
	 * @return the number of data been sent out
	 */
	public int sendCommandByProtocolViaConnection(int line, int cmdType, byte[] data, int len){
		return this.sendCommandByProtocolViaConnection_ByteArgs(line, cmdType, data, len);
	}
	
	/**
	 * There are 3 channels can send data, you could select one to send what you want to send.
	 *  
	 * @param channel which channel you want to use to transmit data
	 * @param command the data will be sent.
	 * @return the number of data been sent out
	 * @throws RuntimeException there are some error to invoke this function
	 */
	public int sendCommand(C2CChannel channel, C2CCommand command)
			throws RuntimeException {
		// Resolves the channel first, so an unknown channel type fails before the command type is
		// checked. Exactly one of rtp or protocol stays null.
		RTPChannel rtp = null;
		ProtocolChannel protocol = null;
		if(channel instanceof RTPChannel) {
			rtp = (RTPChannel)channel;
		} else if(channel instanceof ProtocolChannel) {
			protocol = (ProtocolChannel)channel;
		} else {
			throw new ClassCastException("Could not find \"Channel\" class, "
					+ "you must implement the \"Channel\" class.");
		}
		
		StringCommand strCmd = null;
		ByteArrayCommand byteCmd = null;
		if(command instanceof StringCommand) {
			strCmd = (StringCommand) command;
		} else if(command instanceof ByteArrayCommand) {
			byteCmd = (ByteArrayCommand) command;
		} else {
			throw new ClassCastException("Could not find \"Command\" class, "
					+ "you must implement the \"Channel\" class.");
		}
		
		// Dispatch uses getChannel() and getCommandStructure(), not the instanceof checks above.
		// If these codes do not match the concrete classes, the null cast variable is
		// dereferenced.
		int ret = 0;
		// channel: 1 = RTP connection, 2 = protocol, 3 = protocol via connection
		// command structure: 1 = string, 2 = byte array
		switch(channel.getChannel()) {
			// RTP channel: string commands send the tag and body, byte commands send the data
			// type, data and length.
			case 1 : {
				switch(command.getCommandStructure()) {
					case 1 : 
						ret = this.sendCommandByRtp(rtp.getLine(), strCmd.getTag(), strCmd.getCommand());
						break;
					case 2 : 
						ret = this.sendCommandByRtp(rtp.getLine(), byteCmd.getDataType(), byteCmd.getData(), byteCmd.getLength());
						break;
					default :
						throw new IllegalArgumentException("Could not find the command identification, "
								+ "you must define the command type");
				}
				
			} break;
			// Protocol channel without an established line, addressed by peer ID and login. String
			// commands send no tag here.
			case 2 : {
				switch(command.getCommandStructure()) {
					case 1 : 
						ret = this.sendCommandByProtocol(protocol.getPeerId(), 
										protocol.getLoginAccount(), protocol.getLoginPassword(),
										strCmd.getCommand());
						break;
					case 2 : 
						ret = this.sendCommandByProtocol(protocol.getPeerId(), 
								protocol.getLoginAccount(), protocol.getLoginPassword(),
								byteCmd.getDataType(), byteCmd.getData(), byteCmd.getLength());
						break;
					default :
						throw new IllegalArgumentException("Could not find the command identification, "
								+ "you must define the command type");
				}
				
			} break;
			// Protocol channel over an established line, reached through
			// ProtocolChannel.getLine().
			case 3 : {
				switch(command.getCommandStructure()) {
					case 1 : 
						ret = this.sendCommandByProtocolViaConnection(protocol.getLine(), strCmd.getCommand());
						break;
					case 2 : 
						ret = this.sendCommandByProtocolViaConnection(protocol.getLine(), byteCmd.getDataType(), byteCmd.getData(), byteCmd.getLength());
						break;
					default :
						throw new IllegalArgumentException("Could not find the command identification, "
								+ "you must define the command type");
				}
				
			} break;
			default : 
				throw new IllegalArgumentException("Could not find the channel identification, "
						+ "you must define the channel type");
		}
		
		return ret;
	}
	
	/**
	 * 
	 * @deprecated Use {@link #startConnection(String, String, String, String)} instead of this method.
	 */
	@Deprecated
	public int prepareGetResource(String peerId, String authAcc, String authPwd){
		// Same as the four-argument startConnection with the fixed call message "p=2;".
		return startConnection(peerId, authAcc, authPwd, "p=2;");
	}
	
	/**
	 * If {@link #prepareGetResource(String, String, String)} return result equal {@link Result#REQUEST_SENT},
	 * you could use this command to start request double channel resource
	 *  
	 * @param line the line on which get resource
	 * @param resourceName The resource names you want to get. separated by "+". e.g.: "PTZ+8_47419+TEXT"
	 *   
	 * @return if the request was sent, the result will return Result.OK
	 * @see {@link Result}
	 * @deprecated Use {@link #sendCommandByProtocolViaConnection(int, String)} instead of this method.
	 */
	@Deprecated
	public int startGetResource(int line, String resourceName){
		// The resource name is sent as a plain string command on the given line.
		return sendCommandByProtocolViaConnection(line, resourceName);
	}
	
	/**
	 * Getting the current version of Client SDK.
	 * 
	 * @return The version string of Cell2Cell module
	 */
	public String getSDKVersion(){
		return this.getVersionString();
	}
	
	/**
	 * @deprecated Use {@link #getSDKVersion()} instead of this method.
	 */
	@Deprecated
	public String getModuleVersion(){
		// A fixed string, not taken from the native library; getSDKVersion asks the library.
		return "1.5.1";
	}
	
	//*******************************************
	// Listeners
	//*******************************************
	private CopyOnWriteArraySet<C2CListener> listenerSet = new CopyOnWriteArraySet<C2CListener>();
	
	/**
	 * To add the C2C callback listener
	 * 
	 * @param listener the new listener be added
	 * @see C2CListener
	 */
	public synchronized void addListener(C2CListener listener) {
		 // Adding a listener twice has no effect, because this is a set.
		 listenerSet.add(listener);
	}

	/**
	 * To remove the C2C callback listener
	 * 
	 * @param listener the listener needs to be removed
	 * @see C2CListener
	 */
	public synchronized void removeListener(C2CListener listener) {
		 listenerSet.remove(listener);
	}
	
	

	/**
	 * To getting the listener has been added or not.
	 * 
	 * @param listener
	 * @return the adding status
	 */
	public synchronized boolean isAddedListener(C2CListener listener) {
		return listenerSet.contains(listener);
	}
	
	//*******************************************************
	//private APIs
	//*******************************************************
	private native String getVersionString();
	
	private native int _initialize(String server, String account, String password);
	
	private native int _initialize2(C2CInitInfo init);
	
	private native int _deInitialize();
	
	private native int _setLocalAuthentication(String account, String password, int id);
	
	private native void _enableLocalAuthentication(boolean enabled);
	
	private native int _startRegisterProcess(String server, String account, String password);
	
	private native int _startRegisterProcess2(String server, String account, String password, String token);
	
	private native int _terminateConnection(int line);
	
	private native int _startConnection(String peerId, String authAccount, String authPassword, String callMsg);
	
	private native String _getRegistrationUID(String suffix);
	
	private native String _getRegistrationPassword(String uid);
	
	private native int sendCommandByRtp_StringArgs(int line, String tag, String cmdMsg);
	
	private native int sendCommandByRtp_ByteArgs(int line, int type, byte[] data, int len);
	
	private native int sendCommandByProtocol_StringArgs(String peerId, String loginAccount, String loginPasswd, String cmdMsg);
	
	private native int sendCommandByProtocol_ByteArgs(String peerId, String loginAccount, String loginPasswd, int type, byte[] data, int len);
	
	private native int sendCommandByProtocolViaConnection_StringArgs(int line, String cmdMsg);
	
	private native int sendCommandByProtocolViaConnection_ByteArgs(int line, int type, byte[] data, int len);
	
	public native int acceptCurrentRequest(int line);
	
	public native int rejectCurrentRequest(int line);
	
	public native int setNotification(String id, String content, int type);
	
	public native int setC2CNotification(String id, String content, int type);
	
	public native boolean isAnyMediaSessionAlive();
	
	public native boolean isMediaSessionAlive(int line);
	
	public native void stopMediaSession(int line);
	
	public native void stopAllMediaSession();
	
	public native void mediaBufferReset(int line);
	
	public native int redoRegistration();
	
	public native int getMaxSupportedMediaLine();
	
	public native int getDefaultSocketBufferSize();
	
	public native int setDefaultSocketBufferSize(int size);
	
	public native int setLowBandwidthMode(int line, boolean low);
	
	public native int getMaxValidFeedbackSize();
	
	public native int getMaxRtpCommandSize();
	
	public native int releaseSocketControl(int socket);
	
	public native boolean isRegistrationDone();
	
	public native boolean showDebugMessage(boolean enabled);
	
	public native int queryTransmissionMode(int line);
	
	public native void enableExtension();
	
	public native int getReferenceRandomString(int line, String text, int size);
	
	public native int setPacketLossEventTriggerDuration(int millisecond);
	
	public native int setStrictnessOfQoS(int line, int level);
	
	public native int sendAlert(String id, int line , String content);
	
	public native int videoPutInData(int line, byte[] data,int len, int payloadType, int timeStamp, int 
			keyFrame, int unKnow, int frameRate, int width, int height);
	
	public native int audioPutInData(int line, byte[] data,int len, int payloadType, int timeStamp, int 
			frameSeq, int reserved);
	
	
	// *************************************
	// CallBack APIs and assistant functions 
	// *************************************
	private void onMessage(final int line, final int event, final int subEvent) {
		// Scans every constant; if several share the code, the last match wins. An event code with
		// no match leaves c2cEvent null.
		C2CEvent c2cEvent = null;
		for(C2CEvent e : C2CEvent.values()) {
			if(e.intValue() == event) {
				c2cEvent = e;
			}
		}
		
		// C2CEvent values are enum constants, so the line and sub-event set here are stored on the
		// shared constant and stay there for later callbacks.
		c2cEvent.setLine(line);
		C2CSubEvent c2cSubEvent = null;
		// The sub-event is set on every callback; a code of 0 or an unmatched code sets null, so
		// no sub-event of an earlier callback is left on the constant.
		if(subEvent != 0) {
			for(C2CSubEvent e : C2CSubEvent.values()) {
				if(e.code == subEvent) {
					c2cSubEvent = e;
				}
			}
		}
		c2cEvent.setSubEvent(c2cSubEvent);
		
		callbackEvent(c2cEvent);
	}
	
	/**
	 * Has no Java caller in this class. An unknown payload code maps to PayloadType.UNKNOWN.
	 */
	private void onAudioFrame(final int line, final byte[] data, final int length, final int payloadType, final int timestamp, final int frameSeq) {
		PayloadType type = PayloadType.UNKNOWN;
		for(PayloadType p : PayloadType.values()) {
			if(p.code == payloadType) {
				type = p;
			}
		}
		MediaFrame frame = new BaseAudioFrame(line, data, length, type, timestamp, frameSeq);
		// Delivered to listeners directly, without taking the handle lock that callbackEvent and
		// callbackCommand hold.
		for(C2CListener listener : listenerSet){
			listener.receiveAudio(frame);
		}
	}
	
	private void onVideoStreamProcess(final int line, final byte[] data, final int length, final int payloadType, final int timeStamp, final int frameRate, 
			final int frameType, final int frameSeq) {
		// Unlike the audio path, an unknown payload code here leaves the type null.
		PayloadType type = null;
		for(PayloadType p : PayloadType.values()) {
			if(p.code == payloadType) {
				type = p;
			}
		}
		MediaFrame frame = new BaseVideoFrame(line, data, length, frameType, type, timeStamp, frameSeq, frameRate);
		for(C2CListener listener : listenerSet){
			listener.receiveVideo(frame);
		}
	}
	
	private void onRecvRtpStringCommand(final int line, final int cmdType, String tag, String msg) {
		C2CChannel channel = new RTPChannel(line);
		StringCommand command = new StringCommand(tag, msg);
		// The command type is set after construction because StringCommand takes only the tag and
		// message.
		command.setComandType(cmdType);
		callbackCommand(channel, command);
	}
	
	private void onRecvRtpByteCommand(final int line, final int cmdType, final int dataType, final byte[] data, final int length) {
		C2CChannel channel = new RTPChannel(line);
		C2CCommand command = new ByteArrayCommand(cmdType, dataType, data, length);
		callbackCommand(channel, command);
	}
	
	private void onRecvProtocolStringCommand(final int line, final int cmdType, String userId, String msg) {
		C2CChannel channel = new ProtocolChannel(line, userId);
		// Protocol string commands carry no tag; the sender's user ID goes on the channel instead.
		StringCommand command = new StringCommand(msg);
		command.setComandType(cmdType);
		callbackCommand(channel, command);
	}
	
	private void onRecvProtocolByteCommand(final int line, final int cmdType, String userId, final int dataType, final byte[] data, final int length) {
		C2CChannel channel = new ProtocolChannel(line, userId);
		C2CCommand command = new ByteArrayCommand(cmdType, dataType, data, length);
		callbackCommand(channel, command);
	}
	
	/**
	 * Always reports C2C_RECV_ALERT, with the line and packet stored on that shared enum constant.
	 */
	private void ProtocolMessageNotification(final int line, String uid, String msg){
		NotificationPacket packet = new NotificationPacket(line, uid, msg);
		C2CEvent event = C2CEvent.C2C_RECV_ALERT;
		event.setLine(line);
		event.setNotificationPacket(packet);
		callbackEvent(event);
	}
	
	private void callback_C2CObject(final int line, Object obj, final int msg, final int subMsg){
		// Objects of any other type are ignored, and no event is sent for them.
		if(obj instanceof C2CCallInfo){
			C2CCallInfo info = (C2CCallInfo)obj;
			C2CEvent event = null;
			for(C2CEvent e : C2CEvent.values()) {
				if(msg == e.intValue()) {
					event = e;
				}
			}
			event.setLine(line);
			// Only the C2C_PROCESSING sub-code is applied; any other code leaves the previous
			// sub-event on the constant.
			if(C2CSubEvent.C2C_PROCESSING.code == subMsg) {
				event.setSubEvent(C2CSubEvent.C2C_PROCESSING);
			}
			event.setCallInfo(info);
			
			callbackEvent(event);
		} else if( obj instanceof C2CResourceInfo) {
			C2CResourceInfo info = (C2CResourceInfo)obj;
			// Resource info always reports C2C_RELEASE_DONE, whatever msg holds.
			C2CEvent event = C2CEvent.C2C_RELEASE_DONE;
			event.setLine(line);
			event.setResourceInfo(info);
			
			callbackEvent(event);
		}
	}
	
	/**
	 * Synchronized on the handle, so event and command callbacks do not interleave with each other
	 * or with listener changes. A slow listener blocks the others.
	 */
	private synchronized void callbackEvent(C2CEvent event) {
		for(C2CListener listener : listenerSet){
			listener.receiveMessage(event);
		}
    }
	
	private synchronized void callbackCommand(C2CChannel channel, C2CCommand command) {
		for(C2CListener listener : listenerSet) {
			listener.receiveCommand(channel, command);
		}
	}
	
}

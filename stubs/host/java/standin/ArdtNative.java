package standin;

import com.norvevia.c2c.ardt.ARDTHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the native "ntil" library's file-transfer part: the natives of the SDK's ARDTHandle
 * (ARDT sessions and NFTP), handed on to the simulated server's file sessions (FileTransfer), which
 * answer through ARDTHandle.SocketEvent and the private ARDTHandle.NFTPEvent from the server's
 * thread, as the native library does.
 */
@Implements(value = ARDTHandle.class, isInAndroidSdk = false)
public class ArdtNative {
	@RealObject
	private ARDTHandle handle;

	private FileTransfer files() {
		return C2CServer.get().files;
	}

	/** The handle that initializes ARDT is the one the server calls back. */
	@Implementation
	protected void initialize() {
		files().attach(handle);
	}

	@Implementation
	protected void deInitialize() {
	}

	@Implementation
	protected int startProcess(int socketId) {
		return files().startProcess(socketId);
	}

	@Implementation
	protected int FT_Initialize(String workPath) {
		return 0;
	}

	@Implementation
	protected void FT_DeInitialize() {
	}

	@Implementation
	protected int FT_GetRemoteFileList(int fileTransferLine, String fullPath) {
		return files().list(fileTransferLine, fullPath);
	}

	@Implementation
	protected int FT_StartDownloadFile(int fileTransferLine, String remoteFileName, String localStorePath, String localStoreName,
			boolean resumable) {
		return files().download(fileTransferLine, remoteFileName, localStorePath, localStoreName);
	}

	@Implementation
	protected int FT_StopDownloadFile(int fileTransferLine) {
		return files().stop(fileTransferLine);
	}

	@Implementation
	protected int FT_Terminate(int fileTransferLine) {
		return files().terminate(fileTransferLine);
	}
}

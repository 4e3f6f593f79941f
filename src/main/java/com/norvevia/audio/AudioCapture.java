/*
 * Captures PCM audio from the device and hands it to a callback in frames of fixed duration.
 * initial maps AudioParam choices to AudioRecord settings and builds the recorder once. start
 * begins recording and spawns a thread that reads frame-sized buffers and passes each one on with
 * a timestamp and a rising frame id. stop and release clear the shared recording flag so that the
 * loop ends. The expected order is initial, then start, then stop or release, and after release
 * initial can build a new recorder.
 */
package com.norvevia.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

public class AudioCapture {

    private AudioRecord audioRecord;
    private Callback callback;
    private static AudioCapture audioCapture;
    private int sampleRateInHz;
    private int channelNum;
    private int formatInByte;
    /**
     * Reset to 0 whenever initial builds a recorder and raised by one for each frame delivered, so
     * ids carry on across stop and start.
     */
    private int frameId;
    private volatile boolean recording;
    /** The record thread now reading; an older one that is still in a read ends after it. */
    private volatile Thread recordThread;
    private int frameTimeInMillisec;


    private AudioCapture(){}

    public static AudioCapture getInstance(){
        if(audioCapture == null){
            audioCapture = new AudioCapture();
        }
        return audioCapture;
    }

    /**
     * Does nothing while a recorder exists, so new settings take effect only after release. Any
     * unsupported value throws IllegalArgumentException, and fields assigned by earlier switches
     * keep their new values.
     */
    public void initial(AudioParam audioSource, AudioParam sampleRateInHz, AudioParam channelConfig, AudioParam audioFormat, AudioParam frameTime, Callback callback) throws IllegalArgumentException{
        if(audioRecord == null){
            int _audioSource = 0;
            switch (audioSource) {
                case SOURCE_DEFAULT:
                    _audioSource = MediaRecorder.AudioSource.DEFAULT;
                    break;

                case SOURCE_MIC:
                    _audioSource = MediaRecorder.AudioSource.MIC;
                    break;

                default:
                    throw new IllegalArgumentException("Audio Source Invald : " + audioSource);
            }


            int _sampleRateInHz = 0;
            switch (sampleRateInHz) {
                case FREQ_8000:
                    _sampleRateInHz = 8000;
                    break;

                case FREQ_11025:
                    _sampleRateInHz = 11025;
                    break;

                case FREQ_16000:
                    _sampleRateInHz = 16000;
                    break;

                case FREQ_44100:
                    _sampleRateInHz = 44100;
                    break;

                default:
                    throw new IllegalArgumentException("Sample Rate Invald : " + sampleRateInHz);
            }

            this.sampleRateInHz = _sampleRateInHz;


            int _channelConfig = 0;
            switch (channelConfig) {
                case CHANNEL_MONO:
                    _channelConfig = AudioFormat.CHANNEL_IN_MONO;
                    channelNum = 1;
                    break;

                case CHANNEL_STEREO:
                    _channelConfig = AudioFormat.CHANNEL_IN_STEREO;
                    channelNum = 2;
                    break;

                default:
                    throw new IllegalArgumentException("Channel Config Invald : " + channelConfig);
            }

            int _audioFormat = 0;
            switch (audioFormat) {
                case FORMAT_PCM_16BIT:
                    _audioFormat = AudioFormat.ENCODING_PCM_16BIT  ;
                    formatInByte = 2;
                    break;

                default:
                    throw new IllegalArgumentException("Audio Format Invalid : " + audioFormat);
            }

            switch (frameTime) {
                case FRAME_TIME_20:
                    frameTimeInMillisec = 20;
                    break;
                case FRAME_TIME_30:
                    frameTimeInMillisec = 30;
                    break;

                default:
                    throw new IllegalArgumentException("Frame Time Invalid : " + frameTime);
            }


            // A null callback is rejected before the callback or the recorder is stored.
            if(callback == null){
                throw new IllegalArgumentException("Frame Time Invalid : " + frameTime);
            }

            this.callback = callback;
            // The recorder's own buffer is the platform minimum for these settings, while the
            // frames read from it are sized separately in the record loop.
            int bufferSizeInBytes = AudioRecord.getMinBufferSize(_sampleRateInHz, _channelConfig, _audioFormat);
            audioRecord = new AudioRecord(_audioSource, _sampleRateInHz, _channelConfig, _audioFormat, bufferSizeInBytes);
            frameId = 0;
        }
    }

    public void release(){
        if(audioRecord != null){
            // The record loop is told to end before its recorder is freed. stop and release are
            // called only on a recorder that was initialized; the field is cleared either way so
            // initial can build a new one.
            recording = false;
            if(AudioRecord.STATE_INITIALIZED == audioRecord.getState()) {
                if (AudioRecord.RECORDSTATE_RECORDING == audioRecord.getRecordingState()) {
                    audioRecord.stop();
                }
                Log.e("Hikari", "audioRecotd release");

                audioRecord.release();
            }
            audioRecord = null;
        }
    }

    public boolean isRecording(){
        return (audioRecord != null && AudioRecord.RECORDSTATE_RECORDING == audioRecord.getRecordingState());
    }

    public void start(){
        if(audioRecord != null && AudioRecord.STATE_INITIALIZED == audioRecord.getState() && audioRecord.STATE_INITIALIZED == audioRecord.getRecordingState()){

            audioRecord.startRecording();
            // The flag is set before the thread starts so the loop condition holds on its first
            // check. Storing the new thread makes any older thread leave after its current read.
            recording = true;
            recordThread = new Thread(recordRun);
            recordThread.start();
        }
    }

    /**
     * Keeps the recorder, so start can be called again without initial.
     */
    public void stop(){
        if(audioRecord != null && AudioRecord.STATE_INITIALIZED == audioRecord.getState() && AudioRecord.RECORDSTATE_RECORDING == audioRecord.getRecordingState()){
            recording = false;
            audioRecord.stop();
        }
    }

    private Runnable recordRun = new Runnable() {
        @Override
        public void run() {
            int bufferSize;
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);


            // Bytes for one frame. For example, 8000 Hz mono 16-bit at 20 ms gives
            // 8000*1*2*20/1000 = 320 bytes, and 44100 Hz stereo at 30 ms gives 5292 bytes.
            bufferSize = (sampleRateInHz * channelNum * formatInByte * frameTimeInMillisec / 1000);
            // The recorder is read through this reference, which release cannot clear.
            AudioRecord record = audioRecord;

            while(recording && recordThread == Thread.currentThread()){

                // A fresh array on each pass means a callback that keeps data is not overwritten
                // by the next read.
                byte[] data = new byte[bufferSize];
                int ret = record.read(data, 0, data.length);

                // The flags are checked again because stop, release or a new start may have run
                // during the blocking read; negative error codes are dropped.
                if(recording && recordThread == Thread.currentThread() && ret >= 0){
                    // The length passed is ret, which may be less than the array size, and the
                    // stream id is always 0. The callback runs on the record thread.
                    callback.onReadCaptureAudioData(0, data, ret, System.currentTimeMillis(), frameId ++);
                }
            }
        }
    };


    public interface Callback{
        void onReadCaptureAudioData(int streamId, byte data[], int length, long timestamp, int frameId);
    }


}

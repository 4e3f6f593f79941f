/*
 * Plays PCM audio through an AudioTrack fed from two bounded queues, one holding short samples and
 * one holding bytes. initial builds the track and starts one player thread per queue. Each write
 * call offers data only while the player is unpaused and drops the data when its queue is full,
 * and the threads take from their queues and write to the track. play and pause toggle a shared
 * flag that both the writers and the threads check. release stops the track, clears initialed and
 * interrupts both threads, and every method that changes state is synchronized on the single
 * instance.
 */
package com.norvevia.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;

public class AudioPlay {

    private AudioTrack audioTrack;
    private ArrayBlockingQueue<short[]> queueData;
    private ArrayBlockingQueue<byte[]> queueDataInByte;
    /**
     * Each queue holds at most 20 buffers, and a full queue makes write drop the new buffer
     * instead of blocking.
     */
    private static final int QUEUE_SIZE = 20;
    private static AudioPlay player;


    private volatile boolean initialed = false;
    /**
     * Starts as true, so writes are dropped after initial until play is called.
     */
    private volatile boolean pause = true;
    /** The player threads of this initial, interrupted by release. */
    private Thread playThread, playThread2;

    private AudioPlay(){

    }
    public static AudioPlay getInstance(){
        if(player == null){
            player = new AudioPlay();
        }
        return player;
    }


    /**
     * Does nothing while already initialized. An invalid parameter throws before any track or
     * thread is created.
     */
    synchronized public void initial(AudioParam streamType, AudioParam sampleRateInHz, AudioParam channelConfig, AudioParam audioFormat) throws IllegalArgumentException{
        if(!initialed){
            int _streamType = 0;
            switch (streamType) {
                case STREAM_HANDSET:
                    _streamType = AudioManager.STREAM_VOICE_CALL;
                    break;

                case STREAM_SPEAKER:
                    _streamType = AudioManager.STREAM_MUSIC;
                    break;

                default:
                    throw new IllegalArgumentException("Stream Type Invald : " + streamType);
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


            int _channelConfig = 0;
            switch (channelConfig) {
                case CHANNEL_MONO:
                    _channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                    break;

                case CHANNEL_STEREO:
                    _channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                    break;

                default:
                    throw new IllegalArgumentException("Channel Config Invald : " + channelConfig);
            }
            int _audioFormat = 0;
            switch (audioFormat) {
                case FORMAT_PCM_16BIT:
                    _audioFormat = AudioFormat.ENCODING_PCM_16BIT  ;
                    break;

                default:
                    throw new IllegalArgumentException("Audio Format Invalid : " + audioFormat);
            }

            // Streaming mode with the platform minimum buffer, so data is written to the track in
            // pieces as it arrives from the queues.
            int bufferSizeInBytes = AudioTrack.getMinBufferSize(_sampleRateInHz, _channelConfig, _audioFormat);
            audioTrack = new AudioTrack(_streamType, _sampleRateInHz, _channelConfig, _audioFormat,
                    bufferSizeInBytes, AudioTrack.MODE_STREAM);
            // Set before the threads start so their loop condition is true on its first check.
            initialed = true;
            queueData = new ArrayBlockingQueue<>(QUEUE_SIZE);
            queueDataInByte = new ArrayBlockingQueue<>(QUEUE_SIZE);
            playThread = new Thread(playRun);
            playThread.start();
            playThread2 = new Thread(playRun2);
            playThread2.start();
            Log.i("NORVEVIA", "AudioPlay initialed");
        }
    }

    public boolean isInitial(){
        return initialed;
    }



    synchronized public void release(){
        if(audioTrack != null){
            // A playing track is paused and flushed before it stops, which discards data still in
            // the track, while a paused track only needs stop.
            if(audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING){
                audioTrack.pause();
                audioTrack.flush();
                audioTrack.stop();
            }else if(audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED){
                audioTrack.stop();
            }
            // Clearing the flag lets the player threads leave their loops after their next
            // wake-up; the interrupt wakes a thread blocked in take, which then ends.
            initialed = false;
            playThread.interrupt();
            playThread2.interrupt();
            audioTrack.release();
            audioTrack = null;
        }
    }

    public boolean isPlaying(){
        return (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
    }


    synchronized public void play(){
        if(audioTrack != null) {
            // Only the short-sample queue is emptied here, so samples queued before play are
            // dropped, and the byte queue keeps its contents.
            queueData.clear();
            pause = false;
            audioTrack.play();
        }
    }

    synchronized public void pause(){
        if(audioTrack != null) {
            pause = true;
            audioTrack.pause();
        }
    }


    private Runnable playRun = new Runnable() {
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            while(initialed){
                // While paused, a thread sleeps 500 ms and then still blocks in take. An interrupt
                // during the sleep ends the thread.
                if(pause){
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                try {
                    short[] data = queueData.take();
                    // initialed is checked again because release may have run during take, and a
                    // NullPointerException from a track cleared in the meantime also ends the
                    // loop.
                    if(initialed)audioTrack.write(data, 0, data.length);
                } catch (InterruptedException e) {
                    break;
                }catch (NullPointerException e){
                    break;
                }
            }
        }
    };

    private Runnable playRun2 = new Runnable() {
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            while(initialed){
                if(pause){
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                try {
                    byte[] data = queueDataInByte.take();
                    if(initialed)audioTrack.write(data, 0, data.length);
                } catch (InterruptedException e) {
                    break;
                }catch (NullPointerException e){
                    break;
                }
            }
        }
    };

    synchronized public void write(short[] data){
        // offer never blocks, so the capacity check together with offer drops the data when the
        // queue is full rather than stalling the caller.
        if(audioTrack != null && !pause && AudioTrack.STATE_INITIALIZED == audioTrack.getState() && queueData.remainingCapacity() >= 1){
            queueData.offer(data);
        }
    }

    synchronized public void write(byte[] data){
        if(audioTrack != null && !pause && AudioTrack.STATE_INITIALIZED == audioTrack.getState() && queueDataInByte.remainingCapacity() >= 1){
            queueDataInByte.offer(data);
        }
    }
}

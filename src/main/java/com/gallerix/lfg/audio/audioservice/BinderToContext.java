/*
 * Manages one binding between a Context and AudioService. bind() requests the connection,
 * onServiceConnected stores the AudioService taken from the binder in mService and notifies the
 * AudioServiceConnection, and mBound keeps bind and unBind from repeating. destroy() drops the
 * context and listener, after which bind and unBind do nothing, so unBind has to come first.
 */
package com.gallerix.lfg.audio.audioservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.gallerix.lfg.uitls.LogUtils;

public class BinderToContext
  implements ServiceConnection
{
  private boolean mBound;
  Context mContext;
  private AudioServiceConnection mConnector;
  public AudioService mService;

  public BinderToContext(Context context, AudioServiceConnection connector)
  {
    this.mContext = context;
    this.mConnector = connector;
  }

  public void bind()
  {
    if ((this.mContext == null) || (this.mBound))
    {
      LogUtils.loggerDebug("==", " 无法绑定");
      return;
    }
    Intent intent = new Intent(this.mContext, AudioService.class);
    intent.putExtra("service", "audio service");
    // Binding creates the service if needed.
    this.mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
  }

  public void destroy()
  {
    if (this.mContext != null)
      this.mContext = null;
    if (this.mConnector != null)
      this.mConnector = null;
  }

  public void onServiceConnected(ComponentName name, IBinder binder)
  {
    // The binder is the AudioBinder built in AudioService.onBind, so the cast holds for this
    // service.
    this.mService = ((AudioBinder)binder).getmService();
    if (this.mConnector != null)
      this.mConnector.onServiceConnected();
    this.mBound = true;
    LogUtils.loggerDebug("audio_service", "绑定服务");
  }

  /**
   * Called on an unexpected loss of the service; clearing mBound lets bind() connect again.
   */
  public void onServiceDisconnected(ComponentName name)
  {
    if (this.mConnector != null)
      this.mConnector.onErrorDisconnection();
    LogUtils.loggerDebug("audio_service", "异常引起的服务解除绑定");
    this.mBound = false;
  }

  public void unBind()
  {
    if ((this.mContext == null) || (!this.mBound))
      return;
    LogUtils.loggerDebug("audio_service", "解除绑定");
    // unbindService does not call onServiceDisconnected, so mBound is cleared here directly.
    this.mContext.unbindService(this);
    this.mBound = false;
  }

  public interface AudioServiceConnection
  {
    void onErrorDisconnection();

    void onServiceConnected();
  }
}

/*
 * Declares one handler per event type, ten in all, each taking its own event object; it extends
 * the SDK's IEvents, so implementers must also satisfy that interface.
 */
package com.bravafen.yatapp.srvlib;

import com.mitanex.sdk.IEvents;

public interface IEventSink extends IEvents {
  
  void OnClientChange(OnClientChangeEvent aEvent);
  
  void OnDataChange(OnDataChangeEvent aEvent);
  
  void OnGoodsChange(OnGoodsChangeEvent aEvent);
  
  void OnShutDown(OnShutDownEvent aEvent);
  
  void OnClientAppend(OnClientAppendEvent aEvent);
  
  void OnGoodsAppend(OnGoodsAppendEvent aEvent);
  
  void OnPrintStyleChange(OnPrintStyleChangeEvent aEvent);
  
  void OnEPrintEvent(OnEPrintEventEvent aEvent);
  
  void OnSfApiEvent(OnSfApiEventEvent aEvent);
  
  void OnWxApiEvent(OnWxApiEventEvent aEvent);
}

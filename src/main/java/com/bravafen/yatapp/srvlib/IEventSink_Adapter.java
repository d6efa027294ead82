/*
 * Implements every IEventSink handler and OnException with an empty body, so a subclass overrides
 * only the events it needs and all others do nothing.
 */
package com.bravafen.yatapp.srvlib;

import com.mitanex.sdk.OnExceptionEvent;

public class IEventSink_Adapter implements IEventSink {
  
  public void OnClientChange(OnClientChangeEvent aEvent) {
  }
  
  public void OnDataChange(OnDataChangeEvent aEvent) {
  }
  
  public void OnGoodsChange(OnGoodsChangeEvent aEvent) {
  }
  
  public void OnShutDown(OnShutDownEvent aEvent) {
  }
  
  public void OnClientAppend(OnClientAppendEvent aEvent) {
  }
  
  public void OnGoodsAppend(OnGoodsAppendEvent aEvent) {
  }
  
  public void OnPrintStyleChange(OnPrintStyleChangeEvent aEvent) {
  }
  
  public void OnEPrintEvent(OnEPrintEventEvent aEvent) {
  }
  
  public void OnSfApiEvent(OnSfApiEventEvent aEvent) {
  }
  
  public void OnWxApiEvent(OnWxApiEventEvent aEvent) {
  }
  
  /**
   * OnException is not declared in IEventSink itself; it takes the SDK's OnExceptionEvent.
   */
  public void OnException(OnExceptionEvent aEvent) {
  }
}

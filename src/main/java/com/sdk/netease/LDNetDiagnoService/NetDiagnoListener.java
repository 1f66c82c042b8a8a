/*
 * Receives the text log updates of a diagnosis run and its final NetworkDiagnosis result.
 */
package com.sdk.netease.LDNetDiagnoService;

import com.normevel.model.NetworkDiagnosis;

public interface NetDiagnoListener
{
    public void OnNetDiagnoFinished(NetworkDiagnosis nd);

    public void OnNetDiagnoUpdated(String log);
}

/*
 * A Firebase instance ID service whose token-refresh callback does nothing.
 */
package com.cylebex.france.sayfrance.firebase;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
    }


}

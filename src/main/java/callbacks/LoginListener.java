package callbacks;

import com.facebook.Profile;
import com.facebook.login.LoginResult;

/**
 * Receives the Facebook profile together with the login result once both are known
 * (FacebookProfileCallback2 hands them over; FirstTimeLoginActivity forwards them to its login).
 */
public abstract class LoginListener {
    public abstract void onLoggedIn(Profile profile, LoginResult result);
}

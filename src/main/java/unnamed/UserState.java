package unnamed;

/**
 * Whether a user is signed in for this process; logout clears it.
 */
public class UserState {

    public static boolean loggedIn;
}

// Stand-in for the social sign-in service (no registry serves it): the account's social token is
// derived from the account, so a test can link it to an army with GameServer.linkAccount.
package signin;

public class SignIn {
    public static String getSocialToken(String account) {
        return "social:" + account;
    }
}

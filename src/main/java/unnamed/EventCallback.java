package unnamed;

/**
 * Click on the charging gold ball, with the ball's token.
 */
public interface EventCallback {

    void onRechargeGoldClick(String token);
}

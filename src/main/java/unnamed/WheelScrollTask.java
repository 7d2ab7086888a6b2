/*
 * Drives a wheel fling as a repeated timer task: each run moves the wheel by a hundredth of the
 * current velocity, limits the move when the wheel does not loop, cuts velocity by 20 toward zero
 * and messages the view's handler, until speed is 20 or less and the task cancels itself.
 */
package unnamed;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class WheelScrollTask extends TimerTask {

    private final float initialVelocity;

    private float velocity;

    private final WheelView wheelView;

    public WheelScrollTask(final WheelView wheelView, final float velocity) {
        this.wheelView = wheelView;
        this.initialVelocity = velocity;
        // Integer.MAX_VALUE as a float marks that the initial velocity has not yet been clamped.
        this.velocity = 2_147_483_647.0F;
    }

    @Override
    public final void run() {
        // first run: clamp the initial fling velocity to +/-2000
        if (this.velocity == 2147483647.0F) {
            if (Math.abs(this.initialVelocity) > 2000.0F)
                this.velocity = (this.initialVelocity > 0.0F ? 2000.0F : -2000.0F);
            else this.velocity = this.initialVelocity;
        }
        if ((Math.abs(this.velocity) >= 0.0F) && (Math.abs(this.velocity) <= 20.0F)) {
            this.wheelView.cancelFuture();
            this.wheelView.getHandler().sendEmptyMessage(2000);
            return;
        }
        // For example, 5000 is clamped to 2000, giving a 20-pixel step, then 19 after decaying to
        // 1980; the fling ends on the 100th run, when velocity has reached 20.
        int i = (int) (this.velocity / 100.0F);
        this.wheelView.setTotalScrollY(this.wheelView.getTotalScrollY() - i);
        if (!this.wheelView.isLoop()) {
            final float itemHeight = (float) this.wheelView.getItemHeight();
            // top is the scroll where the first item is selected and bottom where the last one is;
            // within a quarter item of an edge, that edge's limit becomes the pre-step position,
            // so the step is undone, and velocity set to ±40 decays to ±20, ending the fling on
            // the next run.
            float top = (-this.wheelView.getInitPosition()) * itemHeight;
            float bottom = (this.wheelView.getItemsCount() - 1 - this.wheelView.getInitPosition()) * itemHeight;
            if ((this.wheelView.getTotalScrollY() - itemHeight * 0.25D < top)) {
                top = this.wheelView.getTotalScrollY() + i;
            } else if ((this.wheelView.getTotalScrollY() + itemHeight * 0.25D > bottom)) {
                bottom = this.wheelView.getTotalScrollY() + i;
            }
            if (this.wheelView.getTotalScrollY() <= top) {
                this.velocity = 40.0F;
                this.wheelView.setTotalScrollY((int) top);
            } else if (this.wheelView.getTotalScrollY() >= bottom) {
                this.wheelView.setTotalScrollY((int) bottom);
                this.velocity = -40.0F;
            }
        }
        if (this.velocity < 0.0F) this.velocity += 20.0F;
        else this.velocity -= 20.0F;
        this.wheelView.getHandler().sendEmptyMessage(1000);
    }

}

/*
 * Elastic ease-out curve that overshoots from b and oscillates toward b + c, its swing decaying as
 * 2^(-10·t/d) with period 0.3·d.
 */
package unnamed;

import com.daimajia.easing.BaseEasingMethod;

public class ElasticEaseOut2 extends BaseEasingMethod {

    public ElasticEaseOut2(float duration){
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        if (t == 0) {
            return b;
        }
        //时间进度：百分比
        float timeRate = ((float) t) / d;
        if (timeRate == 1) {
            return b + c;
        }

        float p = d * 0.3f;
        float s = p / 4;

        // Example: d = 1 and t = 0.5 give a sine of 0.5 and a result of b + 1.015625·c.
        float postFix = (float) Math.pow(2, -10 * timeRate) * c
                * (float) Math.sin((timeRate * d - s) * (float) (2 * Math.PI) / p);
        return (postFix + c + b);
    }
}

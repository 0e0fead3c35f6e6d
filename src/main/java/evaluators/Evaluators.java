/*
 * Holds one shared instance each of the point and double evaluators.
 */
package evaluators;

public final class Evaluators {
    public static final PointEvaluator pointEvaluator = new PointEvaluator();
    public static final DoubleEvaluator doubleEvaluator = new DoubleEvaluator();
}

package expression

import app.assets.ValueConverter
import com.mapbox.bindgen.Value

/**
 * A Mapbox expression stored as a [Value], keeping the raw contents it was built from.
 */
class Expression : Value {

  /**
   * Set only by the double, long, string, list and literal constructors; the boolean and map
   * constructors leave it null.
   */
  @JvmField
  var contents: Any? = null

  /** The base builder class for Mapbox Expressions. */
  abstract class ExpressionBuilder(@JvmField val name: String) {
    @JvmField
    val arguments: ArrayList<Expression> = ArrayList()

    /**
     * Builds the Expression from the builder.
     *
     * @return The mapbox expression.
     */
    fun build(): Expression {
      // In a match expression, labels given as literal lists are unwrapped into plain list
      // expressions.
      if ("match" == name) {
        // Arguments of a match are input, label, output, ..., fallback, so odd indices are labels
        // except the last one, which is the fallback. For (input, "a", 1, "b", 2, 0), indices 1
        // and 3 are labels and index 5 is skipped.
        val expressionList = ExpressionList("match")
        val lastIndex = arguments.size - 1
        for ((index, argument) in arguments.withIndex()) {
          var modifiedArgument = argument
          if (index % 2 == 1 && index != lastIndex) {
            val expressionContents = modifiedArgument.getContents()
            if (expressionContents is List<*>) {
              @Suppress("UNCHECKED_CAST")
              val expressionValues = expressionContents as List<Value>
              // A label ["literal", ["a","b"]] becomes the plain list ["a","b"]. An empty argument
              // list makes first() throw.
              if ("literal" == (expressionValues.first().getContents() as? String)) {
                val literalContents = expressionValues.last().getContents()
                if (literalContents is List<*>) {
                  @Suppress("UNCHECKED_CAST")
                  modifiedArgument = Expression(literalContents as List<Any>)
                }
              }
            }
          }
          expressionList.addExpression(modifiedArgument)
        }
        return Expression(expressionList)
      }
      // Any other builder becomes [name, arg1, arg2, ...].
      return Expression(this)
    }
  }

  /** A builder that collects the arguments of an expression. */
  open class ExpressionList(name: String) : ExpressionBuilder(name) {
    fun addExpression(expression: Expression) {
      super.arguments.add(expression)
    }
  }

  class OperatorList(name: String) : ExpressionList(name)

  /** Factory methods for common expressions. */
  object ExpressionFactory {
    /**
     * Builds a `get` expression for the given property key.
     *
     * @param field The property key to get.
     * @return The mapbox expression.
     */
    @JvmStatic
    fun fromKey(field:String):Expression {
      // fromKey("name") yields ["get", "name"].
      val arguments = arrayOf<Expression>(
        Expression(field)
      )
      val expressionList = ExpressionList("get")
      arguments.forEach(expressionList::addExpression)
      return expressionList.build()
    }
  }

  /**
   * Constructs an Expression from the passed in boolean value.
   *
   * @param value The boolean value.
   */
  constructor(value: Boolean) : super(value)

  /**
   * Constructs an Expression from the passed in double value.
   *
   * @param value The double value.
   */
  constructor(value: Double) : super(value){
    contents = value
  }

  /**
   * Constructs an Expression from the passed in long value.
   *
   * @param value The long value.
   */
  constructor(value: Long) : super(value){
    contents = value
  }

  /**
   * Constructs an Expression from the passed in string value.
   *
   * @param value The string value.
   */
  constructor(value: String) : super(value){
    contents = value
  }

  /**
   * Constructs an Expression from the passed in map of {@link Value Values}
   *
   * @param contents Map of objects.
   */
  constructor(contents: HashMap<String, Value>) : super(contents)

  /**
   * Constructs an Expression from the passed in list of objects.
   *
   * @param objects The objects that make up the list.
   */
  constructor(objects: List<Any>) : super(objects.map { arg -> ValueConverter.toValue(arg) }){
    // Elements are converted to Values for the native side, while `contents` keeps the original
    // objects.
    contents = objects
  }

  /**
   * Constructs an Expression from its name followed by the builder's arguments.
   *
   * @param expressionBuilder The builder used to create the Expression.
   */
  constructor(expressionBuilder: ExpressionBuilder) : super(arrayListOf<Value>(Value(expressionBuilder.name)).apply {
    // Arguments are already Expressions, so they are added without conversion.
    expressionBuilder.arguments.mapTo(this){ it as Value }
  }){
    // A literal exposes its last argument's raw contents, which the match unwrapping reads back.
    if ("literal" == expressionBuilder.name) {
      val member: Expression = expressionBuilder.arguments.last()
      contents = member.contents
    }
  }
}

package app.lambda

import java.io.Serializable

/**
 * Serializable base class of lambdas; toString renders the lambda via reflection.
 */
public abstract class Lambda<out R>(public val arity: Int) : FunctionBase<R>, Serializable {

    /**
     * Rendering is left entirely to Reflection; no lambda state is read here.
     */
    override fun toString(): String = Reflection.renderLambdaToString(this)
}

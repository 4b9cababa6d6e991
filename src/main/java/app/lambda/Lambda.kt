package app.lambda

import java.io.Serializable
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

/**
 * Serializable base class of lambdas; toString renders the lambda via reflection.
 */
public abstract class Lambda<out R>(override val arity: Int) : FunctionBase<R>, Serializable {

    /**
     * Rendering is left entirely to Reflection; no lambda state is read here.
     */
    override fun toString(): String = Reflection.renderLambdaToString(this)
}

/*
 * Builds an ElveRiaGenerator by passing the scope and history straight to its constructor, and is
 * the type of ElveRiaStore.generatorFactory.
 */
package elveria

import io.belledex.travelboast.elveria.history.ElveRiaHistory
import kotlinx.coroutines.CoroutineScope

class ElveRiaGeneratorFactory : (CoroutineScope, ElveRiaHistory) -> ElveRiaGenerator {
    override fun invoke(coroutineScope: CoroutineScope, history: ElveRiaHistory): ElveRiaGenerator {
        return ElveRiaGenerator(coroutineScope, history)
    }
}

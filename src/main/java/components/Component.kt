package components

/** A Firebase component, of any provided type. */
typealias Component = com.google.firebase.components.Component<*>

/** Thrown when components depend on each other in a cycle. */
typealias DependencyCycleException = com.google.firebase.components.DependencyCycleException

/** A component in the dependency graph d_2.h checks, with its edges both ways. */
class ComponentNode(val component: Component) {
    val dependencies = HashSet<ComponentNode>()
    val dependents = HashSet<ComponentNode>()
}

/** A provided interface, keyed apart for unique and for set providers. */
data class ProviderKey(val qualifier: Any, val isSet: Boolean)

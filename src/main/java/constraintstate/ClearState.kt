package constraintstate

/** No constraint blocks work. */
class ClearState private constructor() : ConstraintState {
    companion object {
        @JvmField val INSTANCE = ClearState()
    }
}

package runtime

import model.WorkId

/** Marks one start of the work [id]. */
class StartToken(val id: WorkId)

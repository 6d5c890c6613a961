/*
 * Holds a named render flow made of trigger tasks, action tasks and a target device, and converts
 * it to and from JSON. The flow's constructor is private, so new or edited flows go through the
 * nested Builder. Builder copies lists in and out, so editing a builder never changes a flow that
 * was already built. Tasks are found, swapped, removed and replaced by matching their id field.
 */
package org.lansaza.lib.render.flows

import java.util.Collections
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.RandomStringGenerator
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger

/**
 * In JSON the lists are stored under the short keys "t" and "a" and the target under "d"; a
 * missing "d" decodes as ALL.
 */
@Serializable
data class RenderFlow private constructor(
    val id : String,
    val name : String,
    @SerialName("t")
    val triggers : List<RenderFlowTrigger>,
    @SerialName("a")
    val actions : List<RenderFlowAction>,
    @SerialName("d")
    val target : RenderFlowTargetDevice = RenderFlowTargetDevice.ALL
) {

    /**
     * A flow counts as valid only with a non-blank name, at least one trigger and at least one
     * action; building does not check this.
     */
    fun isValid(): Boolean {
        return this.name.isNotBlank() && this.triggers.isNotEmpty() && this.actions.isNotEmpty()
    }

    fun toJson(): String {
        return Json.encodeToString(this)
    }

    override fun toString(): String {
        return "RenderFlow(id=${id}, name=$name, triggers=$triggers, actions=$actions, target=${target})"
    }

    class Builder @JvmOverloads constructor(
        private var name: String,
        private var id: String = createDefaultId(),
        private var triggers: MutableList<RenderFlowTrigger> = arrayListOf(),
        private var actions: MutableList<RenderFlowAction> = arrayListOf(),
        private var target: RenderFlowTargetDevice = RenderFlowTargetDevice.ALL
    ) {
        /**
         * Copies the flow's lists into new mutable lists so that builder edits leave the source
         * flow untouched.
         */
        constructor(flow: RenderFlow) : this(
            flow.name, flow.id,
            flow.triggers.toMutableList(),
            flow.actions.toMutableList(),
            flow.target
        )

        fun addAction(action: RenderFlowAction): Builder {
            this.actions.add(action)
            return this
        }

        /**
         * The when takes the first matching branch, so a task that is both a trigger and an action
         * is added only as a trigger; any other task type throws.
         */
        fun addTask(task: RenderFlowTask): Builder {
            when(task) {
                is RenderFlowTrigger -> this.addTrigger(task)
                is RenderFlowAction -> this.addAction(task)
                else -> throw IllegalStateException("Invalid task type: $task")
            }
            return this
        }

        fun addTrigger(trigger: RenderFlowTrigger): Builder {
            this.triggers.add(trigger)
            return this
        }

        /**
         * toList gives the flow its own snapshot, so later builder calls do not alter flows that
         * were already built.
         */
        fun build(): RenderFlow {
            return RenderFlow(
                id = id,
                name = name,
                triggers = triggers.toList(),
                actions = actions.toList(),
                target = target
            )
        }

        /**
         * Passing null, or no argument, generates a fresh random id with the "F" prefix.
         */
        fun setId(id: String? = null): Builder {
            this.id = id ?: createDefaultId()
            return this
        }

        /**
         * Only the first action matching each id is used; if either id is missing, nothing is
         * swapped.
         */
        fun swapActions(fromId: String, toId: String): Builder {
            val index1 = actions.indexOfFirst { it.id == fromId }
            val index2 = actions.indexOfFirst { it.id == toId }
            if (index1 >= 0 && index2 >= 0) {
                Collections.swap(actions, index1, index2)
            }
            return this
        }

        fun setName(name: String) : Builder {
            this.name = name
            return this
        }

        /**
         * Removes every trigger and action whose id matches, so duplicate ids all go.
         */
        fun removeTask(taskId: String): Builder {
            triggers.removeAll { it.id == taskId }
            actions.removeAll { it.id == taskId }
            return this
        }

        /**
         * Every task with the same id is replaced and order is kept; a task that is both types is
         * replaced in both lists, and an unknown id changes nothing.
         */
        fun replaceTask(task: RenderFlowTask): Builder {
            if (task is RenderFlowTrigger) {
                triggers = triggers.map {
                    if (it.id == task.id) {
                        task
                    } else {
                        it
                    }
                }.toMutableList()
            }
            if (task is RenderFlowAction) {
                actions = actions.map {
                    if (it.id == task.id) {
                        task
                    } else {
                        it
                    }
                }.toMutableList()
            }
            return this
        }

        fun setTarget(target: RenderFlowTargetDevice) : Builder {
            this.target = target
            return this
        }
    }

    /**
     * Triggers are searched before actions, so a trigger wins when both share the id.
     */
    fun findTask(id: String?): RenderFlowTask? {
        return this.triggers.find {
            it.id == id
        } ?: this.actions.find {
            it.id == id
        }
    }

    /**
     * Returns a new read-only list with triggers first, then actions.
     */
    fun allTasks(): List<RenderFlowTask> {
        val list = arrayListOf<RenderFlowTask>()
        list.addAll(this.triggers)
        list.addAll(this.actions)
        return list.toList()
    }

    companion object {
        private fun createDefaultId() : String = RandomStringGenerator.generate(length = 7, prefix = "F")

        /**
         * Decoding errors are logged with the input text and give null instead of throwing.
         */
        fun fromJson(json: String): RenderFlow? {
            var result: RenderFlow? = null
            try {
                result = Json.decodeFromString<RenderFlow>(json)
            } catch (e: SerializationException) {
                AppLog.w(logTag(), "Unable to decode from $json", e)
            } catch (e: IllegalStateException) {
                AppLog.w(logTag(), "Unable to decode from $json", e)
            }
            return result
        }
    }
}

// Stand-in for the LuckPerms plug-in: on the test and example classpath only, never in the jar.
package cz.valsaria.neuron.stubs;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.model.data.DataMutateResult;
import net.luckperms.api.model.data.NodeMap;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.group.GroupManager;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.luckperms.api.node.Node;
import net.luckperms.api.node.NodeBuilderRegistry;
import net.luckperms.api.node.NodeType;
import net.luckperms.api.node.types.InheritanceNode;

/**
 * Stand-in for the LuckPerms plug-in, which no registry serves: on the test and example classpath
 * only, never in the jar. It registers itself as LuckPermsProvider's instance, as the plug-in
 * does, and keeps groups and users in memory. Only the members that the library calls are
 * answered; any other call throws UnsupportedOperationException.
 */
public final class LuckPermsStub {

    private static final Map<String, Group> groups = new ConcurrentHashMap<>();
    private static final Map<UUID, User> users = new ConcurrentHashMap<>();

    private LuckPermsStub() {
    }

    /**
     * Registers the stand-in with LuckPermsProvider. The group "default" exists from the start.
     */
    public static void register() throws ReflectiveOperationException {
        defineGroup("default", null, null, Map.of());

        GroupManager groupManager = proxy(GroupManager.class, Map.of(
                "getGroup", args -> groups.get((String) args[0])));
        // In this stub, loadUser completes at once from memory, whereas LuckPerms loads the user
        // from its storage asynchronously.
        UserManager userManager = proxy(UserManager.class, Map.of(
                "isLoaded", args -> users.containsKey((UUID) args[0]),
                "getUser", args -> users.get((UUID) args[0]),
                "loadUser", args -> CompletableFuture.completedFuture(loadUser((UUID) args[0])),
                "modifyUser", args -> {
                    @SuppressWarnings("unchecked") Consumer<User> action = (Consumer<User>) args[1];
                    action.accept(loadUser((UUID) args[0]));
                    // This stub only changes the user in memory, whereas LuckPerms saves the
                    // modified user back to storage.
                    return CompletableFuture.completedFuture(null);
                }));
        NodeBuilderRegistry nodeBuilderRegistry = proxy(NodeBuilderRegistry.class, Map.of(
                "forInheritance", args -> inheritanceBuilder(null)));
        LuckPerms luckPerms = proxy(LuckPerms.class, Map.of(
                "getGroupManager", args -> groupManager,
                "getUserManager", args -> userManager,
                "getNodeBuilderRegistry", args -> nodeBuilderRegistry,
                "getMessagingService", args -> Optional.empty()));

        // The plug-in registers through a package-private method.
        Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
        register.setAccessible(true);
        register.invoke(null, luckPerms);
    }

    /**
     * Defines or replaces a group. prefix and suffix may be null; meta holds values such as
     * "chatcolor".
     */
    public static void defineGroup(String name, String prefix, String suffix, Map<String, String> meta) {
        CachedMetaData metaData = proxy(CachedMetaData.class, Map.of(
                "getPrefix", args -> prefix,
                "getSuffix", args -> suffix,
                "getMetaValue", args -> meta.get((String) args[0])));
        CachedDataManager cachedData = proxy(CachedDataManager.class, Map.of(
                "getMetaData", args -> metaData));
        groups.put(name, proxy(Group.class, Map.of(
                "getName", args -> name,
                "getCachedData", args -> cachedData)));
    }

    // A user seen for the first time inherits "default".
    private static User loadUser(UUID uuid) {
        return users.computeIfAbsent(uuid, id -> {
            List<Node> nodes = new CopyOnWriteArrayList<>(List.of(inheritanceBuilder("default").build()));
            NodeMap data = proxy(NodeMap.class, Map.of(
                    "clear", args -> {
                        @SuppressWarnings("unchecked") Predicate<? super Node> test = (Predicate<? super Node>) args[0];
                        nodes.removeIf(test);
                        return null;
                    },
                    "add", args -> {
                        nodes.add((Node) args[0]);
                        // This stub always answers SUCCESS and appends even a node that is already
                        // held, whereas LuckPerms answers FAIL_ALREADY_HAS and keeps a single
                        // copy.
                        return DataMutateResult.SUCCESS;
                    }));
            return proxy(User.class, Map.of(
                    "getUniqueId", args -> id,
                    "data", args -> data,
                    "getPrimaryGroup", args -> nodes.stream().filter(NodeType.INHERITANCE::matches)
                            .map(node -> ((InheritanceNode) node).getGroupName())
                            .findFirst().orElse("default")));
        });
    }

    private static InheritanceNode.Builder inheritanceBuilder(String group) {
        return proxy(InheritanceNode.Builder.class, Map.of(
                "group", args -> inheritanceBuilder((String) args[0]),
                "build", args -> proxy(InheritanceNode.class, Map.of(
                        "getGroupName", nodeArgs -> group,
                        "getKey", nodeArgs -> "group." + group))));
    }

    // Answers the named methods; equals, hashCode and toString act on identity.
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Map<String, Function<Object[], Object>> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            Function<Object[], Object> answer = answers.get(method.getName());
            if (answer != null) return answer.apply(args);
            return switch (method.getName()) {
                case "equals" -> proxy == args[0];
                case "hashCode" -> System.identityHashCode(proxy);
                case "toString" -> type.getSimpleName();
                default -> throw new UnsupportedOperationException(type.getSimpleName() + "." + method.getName() + " is not answered by the LuckPerms stand-in");
            };
        });
    }
}
